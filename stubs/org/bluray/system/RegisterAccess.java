/* Stand-in for the Blu-ray player's BD-J platform: player and general purpose registers. */
package org.bluray.system;

import java.util.Hashtable;

public class RegisterAccess {
	private static final RegisterAccess INSTANCE = new RegisterAccess();
	private final Hashtable gprs = new Hashtable();
	private final Hashtable psrs = new Hashtable();

	public static RegisterAccess getInstance() { return INSTANCE; }
	public synchronized void setGPR(int n, int value) { gprs.put(new Integer(n), new Integer(value)); }
	public synchronized void setPSR(int n, int value) { psrs.put(new Integer(n), new Integer(value)); }

	public synchronized int getGPR(int n) {
		Integer v = (Integer) gprs.get(new Integer(n));
		return v == null ? 0 : v.intValue();
	}

	/** A PSR not yet set starts from system property bluray.psr.N (default 0). */
	public synchronized int getPSR(int n) {
		Integer v = (Integer) psrs.get(new Integer(n));
		if (v == null) {
			v = Integer.getInteger("bluray.psr." + n, 0);
			psrs.put(new Integer(n), v);
		}
		return v.intValue();
	}
}
