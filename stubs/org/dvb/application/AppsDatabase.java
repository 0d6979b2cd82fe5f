/* Stand-in for the Blu-ray player's BD-J platform: the disc's applications. */
package org.dvb.application;

import java.util.*;

public class AppsDatabase {
	private static AppsDatabase instance;
	private final Vector ids = new Vector();
	private final Hashtable proxies = new Hashtable();

	private AppsDatabase() {
		// Applications come from the bluray.apps property as oid:aid[:started] entries rather than
		// from the disc, and malformed entries are skipped.
		String[] entries = System.getProperty("bluray.apps", "").split(",");
		for (int i = 0; i < entries.length; i++) {
			String[] f = entries[i].trim().split(":");
			try {
				AppID id = new AppID(Integer.parseInt(f[0]), Integer.parseInt(f[1]));
				if (proxies.put(id, new Proxy(f.length > 2 && f[2].equals("started"))) == null) ids.addElement(id);
			} catch (RuntimeException e) {
				// malformed entry: skipped
			}
		}
	}

	public static synchronized AppsDatabase getAppsDatabase() {
		if (instance == null) instance = new AppsDatabase();
		return instance;
	}

	public Enumeration getAppIDs(AppsDatabaseFilter filter) {
		Vector out = new Vector();
		for (int i = 0; i < ids.size(); i++) {
			AppID id = (AppID) ids.elementAt(i);
			if (filter == null || filter.accept(id)) out.addElement(id);
		}
		return out.elements();
	}

	public AppProxy getAppProxy(AppID id) { return id == null ? null : (AppProxy) proxies.get(id); }

	private static class Proxy implements AppProxy {
		private int state;

		Proxy(boolean started) { state = started ? STARTED : NOT_LOADED; }
		public synchronized int getState() { return state; }
		public synchronized void start() { state = STARTED; }
		public synchronized void stop(boolean forced) { state = DESTROYED; }
	}
}
