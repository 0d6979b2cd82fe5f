/* Replacement for the BD-Live SDK (outside code that can't be had): downloads a progressive
 * stream's chunks into the binding unit and watches the player's media time.
 * Events: 0 chunk downloaded (value: its index), 1 playable (after the first chunk), 2 complete
 * (value: the chunk count), -2 a chunk failed (value: its index; the download stops), -3 the media
 * time reached a chunk not yet downloaded (value: its index; once per chunk), 3 the media time
 * reached the end (once; restartPrep clears both). */
package com.sony.media;

import javax.media.Player;

import com.sony.network.BDLiveNetSession;
import com.sony.network.HTTPConnectable;
import com.sony.network.ProgressiveStreamRequest;

public class ProgressivePlayerManager
{
	private ProgressiveStreamRequest req;
	private BDLiveNetSession session;
	private ProgressivePlayerListener listener;
	private volatile Player player;
	private volatile Thread download;
	private volatile Thread monitor;
	private int starved = -1;
	private boolean ended = false;
	private Object events = new Object();

	public ProgressivePlayerManager(ProgressiveStreamRequest req, BDLiveNetSession session)
	{
		this.req = req;
		this.session = session;
	}

	public void setListener(ProgressivePlayerListener l)
	{
		listener = l;
	}

	public ProgressiveStreamRequest getPSRequest()
	{
		return req;
	}

	public void setMonitoredPlayer(Player p)
	{
		player = p;
	}

	public synchronized void startDownload()
	{
		if (download == null)
		{
			download = thread(true);
			download.start();
		}
	}

	public synchronized void stopDownload()
	{
		Thread t = download;
		download = null;
		if (t != null)
		{
			t.interrupt();
		}
	}

	public synchronized void startMonitor()
	{
		if (monitor == null)
		{
			monitor = thread(false);
			monitor.start();
		}
	}

	public void stopMonitor()
	{
		stopMonitor(false);
	}

	/** wait: also waits (a second at most) for the monitor to end. */
	public void stopMonitor(boolean wait)
	{
		Thread t;
		synchronized (this)
		{
			t = monitor;
			monitor = null;
		}
		if (t != null)
		{
			t.interrupt();
			if (wait && t != Thread.currentThread())
			{
				try
				{
					t.join(1000);
				}
				catch (InterruptedException e)
				{
				}
			}
		}
	}

	/** Lets the monitor notify starvation and the end again, for a replay from 0. */
	public synchronized void restartPrep()
	{
		starved = -1;
		ended = false;
	}

	private Thread thread(final boolean downloading)
	{
		Thread t = new Thread("stream " + req.playlist + (downloading ? " download" : " monitor"))
		{
			public void run()
			{
				if (downloading)
				{
					download(this);
				}
				else
				{
					monitor(this);
				}
			}
		};
		t.setDaemon(true);
		return t;
	}

	private void download(Thread me)
	{
		int n = req.getChunkCount();
		for (int i = 0; i < n; i++)
		{
			byte[] data = new HTTPConnectable().request(req.getChunkURL(i), null);
			if (download != me)
			{
				return;
			}
			if (data == null || session.save(req.playlist + "/" + i + ".m2ts", data) == null)
			{
				notify(me, -2, i);
				download = null;
				return;
			}
			req.chunkFlags[i] = 1;
			notify(me, 0, i);
			if (i == 0)
			{
				notify(me, 1, 0);
			}
		}
		req.chunkFlags[req.chunkFlags.length - 1] = 1;
		notify(me, 2, n);
	}

	private void monitor(Thread me)
	{
		while (monitor == me)
		{
			Player p = player;
			int code = 0;
			int value = 0;
			if (p != null)
			{
				long t = p.getMediaNanoseconds();
				synchronized (this)
				{
					if (t >= req.totalMediaLength)
					{
						if (!ended)
						{
							ended = true;
							code = 3;
							value = req.getChunkCount();
						}
					}
					else
					{
						int i = (int) (t / req.chunkLength);
						if (starved >= 0 && req.chunkFlags[starved] == 1)
						{
							starved = -1;
						}
						if (starved < 0 && req.chunkFlags[i] == 0)
						{
							starved = i;
							code = -3;
							value = i;
						}
					}
				}
			}
			if (code != 0)
			{
				notify(me, code, value);
			}
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	private void notify(Thread from, int code, int value)
	{
		synchronized (events)
		{
			ProgressivePlayerListener l = listener;
			if (l != null && (from == download || from == monitor))
			{
				l.progressivePlayerNotify(new ProgressivePlayerEvent(code, value));
			}
		}
	}
}
