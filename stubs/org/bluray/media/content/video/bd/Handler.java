/* Stand-in for the Blu-ray player's BD-J platform: JMF player for bd://PLAYLIST locators. */
package org.bluray.media.content.video.bd;

import java.awt.Component;
import java.io.IOException;
import java.util.Vector;
import javax.media.*;
import org.bluray.media.SubtitlingControl;
import org.bluray.media.protocol.bd.DataSource;

/**
 * A JMF player that plays nothing and only keeps a clock and state: media time runs from mediaBase
 * at rate since anchor, realize, prefetch, start, stop and close move the state, and each change
 * posts an event that listeners get in order on a separate thread.
 */
public class Handler implements Player {
	static final String[] LANGUAGES = {"eng", "fra", "deu", "ita", "spa", "las", "nld", "por", "jpn"};
	private final Vector listeners = new Vector();
	private final Vector queue = new Vector();
	private final Subtitles subtitles = new Subtitles();
	private boolean draining, closed;
	private DataSource source;
	private int state = Unrealized, target = Unrealized;
	private TimeBase timeBase = new SystemTimeBase();
	private float rate = 1.0f;
	private long mediaBase; // media time (ns) at the anchor
	private long anchor; // time base time (ns) from which the clock runs
	private Time stopTime = RESET;

	public void setSource(javax.media.protocol.DataSource ds) throws IOException, IncompatibleSourceException {
		if (!(ds instanceof DataSource)) throw new IncompatibleSourceException("not a bd playlist source");
		source = (DataSource) ds;
	}

	/**
	 * The clock never stops at an end of media and no EndOfMediaEvent is ever posted, unlike a JMF
	 * player, which posts one when its media runs out.
	 */
	public synchronized long getMediaNanoseconds() {
		long elapsed = state == Started ? timeBase.getNanoseconds() - anchor : 0;
		return elapsed <= 0 ? mediaBase : mediaBase + (long) (elapsed * (double) rate);
	}

	private void reanchor() {
		mediaBase = getMediaNanoseconds();
		anchor = Math.max(anchor, timeBase.getNanoseconds());
	}

	public Time getMediaTime() { return new Time(getMediaNanoseconds()); }

	public void setMediaTime(Time t) {
		synchronized (this) {
			mediaBase = t.getNanoseconds();
			anchor = timeBase.getNanoseconds();
		}
		post(new MediaTimeSetEvent(this, t));
	}

	public synchronized float getRate() { return rate; }

	public float setRate(float r) {
		synchronized (this) {
			if (r == rate) return r;
			reanchor();
			rate = r;
		}
		post(new RateChangeEvent(this, r));
		return r;
	}

	public void syncStart(Time at) {
		ControllerEvent e;
		synchronized (this) {
			if (state == Started) throw new ClockStartedError("already started");
			if (state != Prefetched) throw new NotPrefetchedError("syncStart");
			anchor = Math.max(at.getNanoseconds(), timeBase.getNanoseconds());
			state = target = Started;
			e = new StartEvent(this, Prefetched, Started, Started, new Time(mediaBase), new Time(anchor));
		}
		post(e);
	}

	public void stop() {
		synchronized (this) {
			if (state != Started) return;
			reanchor();
			state = target = Prefetched;
		}
		post(new StopByRequestEvent(this, Started, Prefetched, Prefetched, getMediaTime()));
	}

	/**
	 * The stop time is only stored; the clock does not stop at it, whereas a JMF player stops once
	 * media time reaches it.
	 */
	public synchronized void setStopTime(Time t) { stopTime = t; }
	public synchronized Time getStopTime() { return stopTime; }

	public synchronized void setTimeBase(TimeBase tb) throws IncompatibleTimeBaseException {
		if (state == Started) throw new ClockStartedError("setTimeBase");
		timeBase = tb == null ? new SystemTimeBase() : tb;
		anchor = 0;
	}

	public synchronized TimeBase getTimeBase() { return timeBase; }
	public Time getSyncTime() { return timeBase.getTime(); }

	public synchronized Time mapToTimeBase(Time t) throws ClockStoppedException {
		if (state != Started || rate == 0) throw new ClockStoppedException();
		return new Time(anchor + (long) ((t.getNanoseconds() - mediaBase) / rate));
	}

	public synchronized int getState() { return state; }
	public synchronized int getTargetState() { return target; }
	/**
	 * Both calls finish before returning; in JMF they return at once and complete later.
	 */
	public void realize() { advance(Realized); }
	public void prefetch() { advance(Prefetched); }

	/** Moves up to goal, posting the completion event of each step (again if already there). */
	private void advance(int goal) {
		for (int s = Realized; s <= goal; s += Prefetched - Realized) {
			ControllerEvent e;
			synchronized (this) {
				if (closed || s < goal && state >= s) continue;
				int prev = state;
				state = Math.max(state, s);
				target = Math.max(target, s);
				e = s == Realized ? (ControllerEvent) new RealizeCompleteEvent(this, prev, state, target)
						: new PrefetchCompleteEvent(this, prev, state, target);
			}
			post(e);
		}
	}

	public void start() {
		if (getState() < Prefetched) prefetch();
		synchronized (this) {
			if (closed || state == Started) return;
		}
		syncStart(timeBase.getTime());
	}

	public void deallocate() {
		ControllerEvent e;
		synchronized (this) {
			if (closed) return;
			if (state == Started) throw new ClockStartedError("deallocate");
			int prev = state;
			state = target = Math.min(state, Realized);
			e = new DeallocateEvent(this, prev, state, state, new Time(mediaBase));
		}
		post(e);
	}

	public void close() {
		synchronized (this) {
			if (closed) return;
			reanchor();
			closed = true;
			state = target = Unrealized;
			if (source != null) source.disconnect();
		}
		post(new ControllerClosedEvent(this));
	}

	public Time getStartLatency() { return LATENCY_UNKNOWN; }
	public Time getDuration() { return DURATION_UNKNOWN; }
	public Control[] getControls() { return new Control[] {subtitles}; }

	public Control getControl(String type) {
		try {
			return Class.forName(type).isInstance(subtitles) ? subtitles : null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	public void addControllerListener(ControllerListener l) {
		synchronized (listeners) {
			if (l != null && !listeners.contains(l)) listeners.addElement(l);
		}
	}

	public void removeControllerListener(ControllerListener l) { listeners.removeElement(l); }
	public Component getVisualComponent() { return null; }
	public Component getControlPanelComponent() { return null; }
	public GainControl getGainControl() { return null; }

	public void addController(Controller c) throws IncompatibleTimeBaseException {
		throw new IncompatibleTimeBaseException("no slave controllers");
	}

	public void removeController(Controller c) { }

	/** Events go out in order on a thread of their own while any are queued. */
	private void post(ControllerEvent e) {
		synchronized (queue) {
			queue.addElement(e);
			if (draining) return;
			draining = true;
		}
		new Thread("bd player events") {
			public void run() { drain(); }
		}.start();
	}

	private void drain() {
		for (;;) {
			ControllerEvent e;
			synchronized (queue) {
				if (queue.isEmpty()) {
					draining = false;
					return;
				}
				e = (ControllerEvent) queue.remove(0);
			}
			Object[] ls = listeners.toArray();
			for (int i = 0; i < ls.length; i++) {
				try {
					((ControllerListener) ls[i]).controllerUpdate(e);
				} catch (RuntimeException x) {
					x.printStackTrace();
				}
			}
		}
	}

	/** Subtitle streams 1..9 carry LANGUAGES. */
	static class Subtitles implements SubtitlingControl {
		private int stream = 1;
		private boolean on;

		public synchronized void selectStreamNumber(int n) {
			if (n < 1 || n > LANGUAGES.length) throw new IllegalArgumentException("no subtitle stream " + n);
			stream = n;
		}

		public synchronized int getCurrentStreamNumber() { return stream; }
		public String[] listAvailableLanguages() { return (String[]) LANGUAGES.clone(); }

		/** Returns the previous state. */
		public synchronized boolean setSubtitling(boolean value) {
			boolean was = on;
			on = value;
			return was;
		}

		public synchronized boolean isSubtitlingOn() { return on; }
		public Component getControlComponent() { return null; }
	}
}
