/* Replacement for the BD-Live SDK (outside code that can't be had): the disc's BD-Live requests,
 * each answered from the BD-Live server's reply. The disc's content is at
 * <server>/<org id>/<disc id>/ (see BDLiveNetSession). Failure codes: -1 not initialised or
 * nothing to ask for, -2 no answer, minus the HTTP status for an error status, -3 a bad reply or
 * a file that can't be written. */
package com.sony.bdlive;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import com.sony.media.ProgressivePlayerManager;
import com.sony.network.BDLiveNetSession;
import com.sony.network.HTTPConnectable;
import com.sony.network.ProgressiveStreamRequest;
import com.sony.system.CodeMessageResponse;

public class BDLiveManager
{
	private static BDLiveNetSession session = null;
	private static int generation = 0;
	/** Running request threads and stream managers, stopped by destroy. */
	private static Vector work = new Vector();

	/** True for an http URL with a host and a non-empty org id and disc id. */
	public static synchronized boolean init(String serverUrl, String orgId, String discId, Object extra)
	{
		session = null;
		try
		{
			URL u = new URL(serverUrl);
			if (!"http".equals(u.getProtocol()) || u.getHost().length() == 0 || orgId.length() == 0 || discId.length() == 0)
			{
				return false;
			}
		}
		catch (Throwable t)
		{
			return false;
		}
		session = new BDLiveNetSession(serverUrl, orgId, discId, extra);
		return true;
	}

	public static String getSDKVersion()
	{
		return "1.0.0";
	}

	/** Stops the running work (no event is delivered after this) and forgets init. */
	public static synchronized void destroy()
	{
		generation++;
		session = null;
		for (int i = 0; i < work.size(); i++)
		{
			Object o = work.elementAt(i);
			if (o instanceof Thread)
			{
				((Thread) o).interrupt();
			}
			else
			{
				((ProgressivePlayerManager) o).stopDownload();
				((ProgressivePlayerManager) o).stopMonitor();
			}
		}
		work.removeAllElements();
	}

	/** The server's availability status (> 0 available). */
	public static CodeMessageResponse checkBDLiveAvailable()
	{
		return number(get("available.properties", 0), "status");
	}

	public static void checkBDLiveAvailable(BDLiveListener l)
	{
		later(0, l);
	}

	/** Event 1: the disc update's priority, 0 for none. */
	public static void checkDiscUpdate(BDLiveListener l)
	{
		later(1, l);
	}

	/** Event 2: the number of the update's files downloaded into the binding unit. */
	public static void launchDiscUpdate(BDLiveListener l)
	{
		later(2, l);
	}

	/** Event 3: a BDLDeckData with the server's deck; its code is the card count. */
	public static void retrieveMMPreviewDeck(BDLiveListener l)
	{
		later(3, l);
	}

	/** 1 when the server's application update is not the one installed in the binding unit, else 0. */
	public static CodeMessageResponse checkApplicationUpdate(int timeoutSeconds)
	{
		return appUpdate(false, timeoutSeconds);
	}

	/** Downloads the application update's files; the number of files. */
	public static CodeMessageResponse launchApplicationUpdate(int timeoutSeconds)
	{
		return appUpdate(true, timeoutSeconds);
	}

	public static CodeMessageResponse launchBDLivePortal()
	{
		return actionPortal(null);
	}

	/** Opens the portal described at the card's first parameter (the server's own for none). */
	public static CodeMessageResponse actionPortal(BDLCard card)
	{
		Object p = portal(card);
		if (p instanceof CodeMessageResponse)
		{
			return (CodeMessageResponse) p;
		}
		return open("portal", session().resolve(((Properties) p).getProperty("page", "")), 0);
	}

	/** Opens the card's first parameter in the player's browser. */
	public static CodeMessageResponse actionBrowser(BDLCard card, int mode)
	{
		return open("browser", card.getParam(0), mode);
	}

	/** 1 when the URL answers with a 2xx status. */
	public static CodeMessageResponse checkConnection(HTTPConnectable c, String url)
	{
		if (c.request(url, null) == null)
		{
			return new CodeMessageResponse(c.getFailureCode(), c.getError());
		}
		return new CodeMessageResponse(1, url + " answers");
	}

	/** Posts the entry to the server; null component, activity, version or category are left out. */
	public static void logActivity(String objectId, String objectName, String component, String activity,
			String version, String category) throws Exception
	{
		if (objectId == null || objectName == null)
		{
			throw new IllegalArgumentException("objectId and objectName are required");
		}
		String[] names = {"objectId", "objectName", "component", "activity", "version", "category"};
		String[] values = {objectId, objectName, component, activity, version, category};
		StringBuffer body = new StringBuffer();
		for (int i = 0; i < names.length; i++)
		{
			if (values[i] != null)
			{
				body.append(i == 0 ? "" : "&").append(names[i]).append('=').append(URLEncoder.encode(values[i], "UTF-8"));
			}
		}
		HTTPConnectable c = new HTTPConnectable();
		if (c.request(session().resolve("activity"), body.toString().getBytes("UTF-8")) == null)
		{
			throw new Exception("logActivity: " + c.getError());
		}
	}

	/** The stream described at the card's first parameter. */
	public static BDLPPManagerData actionStream(BDLCard card)
	{
		return stream(card.getParam(0));
	}

	/** The stream named by the portal described at the card's first parameter (the server's own for none). */
	public static BDLPPManagerData getPortalStream(BDLCard card)
	{
		Object p = portal(card);
		if (p instanceof CodeMessageResponse)
		{
			return new BDLPPManagerData((CodeMessageResponse) p, null);
		}
		return stream(((Properties) p).getProperty("stream"));
	}

	private static synchronized BDLiveNetSession session()
	{
		if (session == null)
		{
			throw new IllegalStateException("BDLiveManager not initialised");
		}
		return session;
	}

	/** Runs request 0 to 3 on its own thread and answers it as that event. */
	private static synchronized void later(final int event, final BDLiveListener l)
	{
		final int gen = generation;
		Thread t = new Thread("BDLive event " + event)
		{
			public void run()
			{
				Object value = null;
				CodeMessageResponse r;
				if (event == 0)
				{
					r = checkBDLiveAvailable();
				}
				else if (event == 3)
				{
					BDLDeckData d = deck();
					r = d.getResponse();
					value = d;
				}
				else
				{
					r = discUpdate(event == 2);
				}
				synchronized (BDLiveManager.class)
				{
					work.removeElement(this);
					if (gen != generation)
					{
						return;
					}
				}
				if (l != null)
				{
					l.bdliveNotify(new BDLiveEvent(event, r, value));
				}
			}
		};
		t.setDaemon(true);
		work.addElement(t);
		t.start();
	}

	/** The content file (or URL) as Properties, or the failure as a CodeMessageResponse. */
	private static Object get(String file, int timeoutSeconds)
	{
		HTTPConnectable c = new HTTPConnectable(timeoutSeconds);
		Properties p;
		try
		{
			p = c.getProperties(session().resolve(file));
		}
		catch (IllegalStateException e)
		{
			return new CodeMessageResponse(-1, e.getMessage());
		}
		return p != null ? (Object) p : new CodeMessageResponse(c.getFailureCode(), c.getError());
	}

	/** The file's number at key as the code (-3 for none), its "message" as the message. */
	private static CodeMessageResponse number(Object file, String key)
	{
		if (file instanceof CodeMessageResponse)
		{
			return (CodeMessageResponse) file;
		}
		Properties p = (Properties) file;
		try
		{
			return new CodeMessageResponse(Integer.parseInt(p.getProperty(key, "").trim()), p.getProperty("message", ""));
		}
		catch (NumberFormatException e)
		{
			return new CodeMessageResponse(-3, "no " + key + " in the reply");
		}
	}

	private static CodeMessageResponse discUpdate(boolean launch)
	{
		Object p = get("discupdate.properties", 0);
		CodeMessageResponse r = number(p, "priority");
		return !launch || r.getCode() <= 0 ? r : download(((Properties) p).getProperty("files"), 0);
	}

	private static CodeMessageResponse appUpdate(boolean launch, int timeoutSeconds)
	{
		Object o = get("appupdate.properties", timeoutSeconds);
		CodeMessageResponse r = number(o, "version");
		if (r.getCode() <= 0)
		{
			return r;
		}
		String marker = "appupdate-" + r.getCode() + ".done";
		if (!launch)
		{
			File installed = session().file(marker);
			return new CodeMessageResponse(installed != null && installed.exists() ? 0 : 1, r.getMessage());
		}
		r = download(((Properties) o).getProperty("files"), timeoutSeconds);
		if (r.getCode() > 0 && session().save(marker, new byte[0]) == null)
		{
			return new CodeMessageResponse(-3, "can't write the binding unit");
		}
		return r;
	}

	/** Downloads each listed file (relative to the content) to the same path in the binding unit. */
	private static CodeMessageResponse download(String files, int timeoutSeconds)
	{
		StringTokenizer names = new StringTokenizer(files == null ? "" : files, " ,");
		int n = 0;
		while (names.hasMoreTokens())
		{
			String name = names.nextToken();
			HTTPConnectable c = new HTTPConnectable(timeoutSeconds);
			byte[] data = c.request(session().resolve(name), null);
			if (data == null)
			{
				return new CodeMessageResponse(c.getFailureCode(), c.getError());
			}
			if (session().save(name, data) == null)
			{
				return new CodeMessageResponse(-3, "can't write " + name + " in the binding unit");
			}
			n++;
		}
		return new CodeMessageResponse(n > 0 ? n : -1, n + " files downloaded");
	}

	/** The deck file: count, then cardN.KEY for each card; image and params are URLs. */
	private static BDLDeckData deck()
	{
		Object o = get("deck.properties", 0);
		if (o instanceof CodeMessageResponse)
		{
			return new BDLDeckData(null, (CodeMessageResponse) o);
		}
		try
		{
			Properties p = (Properties) o;
			BDLiveNetSession s = session();
			Vector cards = new Vector();
			int count = Integer.parseInt(p.getProperty("count").trim());
			for (int i = 0; i < count; i++)
			{
				String prefix = "card" + i + ".";
				Properties fields = new Properties();
				Enumeration keys = p.propertyNames();
				while (keys.hasMoreElements())
				{
					String key = (String) keys.nextElement();
					if (key.startsWith(prefix))
					{
						String name = key.substring(prefix.length());
						String value = p.getProperty(key);
						boolean url = name.equals("image") || name.startsWith("param");
						fields.put(name, url ? s.resolve(value) : value);
					}
				}
				cards.addElement(new BDLContentItem(fields));
			}
			return new BDLDeckData(new BDLDeck(cards), new CodeMessageResponse(count, count + " cards"));
		}
		catch (Throwable t)
		{
			return new BDLDeckData(null, new CodeMessageResponse(-3, "bad deck: " + t));
		}
	}

	/** The portal description at the card's first parameter, or the server's portal. */
	private static Object portal(BDLCard card)
	{
		return get(card == null || card.getParam(0) == null ? "portal.properties" : card.getParam(0), 0);
	}

	/** The player shows the page (its part, here a log line) when it answers. */
	private static CodeMessageResponse open(String what, String url, int mode)
	{
		CodeMessageResponse r = url == null ? new CodeMessageResponse(-1, "no URL")
				: checkConnection(new HTTPConnectable(), url);
		if (r.getCode() > 0)
		{
			System.out.println("[player] " + what + " opens " + url + (mode != 0 ? " mode " + mode : ""));
		}
		return r;
	}

	private static BDLPPManagerData stream(String url)
	{
		if (url == null)
		{
			return new BDLPPManagerData(new CodeMessageResponse(-1, "no stream"), null);
		}
		Object p = get(url, 0);
		if (p instanceof CodeMessageResponse)
		{
			return new BDLPPManagerData((CodeMessageResponse) p, null);
		}
		ProgressivePlayerManager m;
		try
		{
			m = new ProgressivePlayerManager(new ProgressiveStreamRequest(session().resolve(url), (Properties) p), session());
		}
		catch (Throwable t)
		{
			return new BDLPPManagerData(new CodeMessageResponse(-3, "bad stream: " + t), null);
		}
		synchronized (BDLiveManager.class)
		{
			work.addElement(m);
		}
		return new BDLPPManagerData(new CodeMessageResponse(1, "stream " + m.getPSRequest().playlist), m);
	}
}
