/* Stand-in for the Blu-ray player's BD-J platform: inter-xlet object registry. */
package org.dvb.io.ixc;

import java.rmi.*;
import java.util.Hashtable;
import javax.tv.xlet.XletContext;

public class IxcRegistry {
	private static final Hashtable BOUND = new Hashtable();

	private IxcRegistry() { }

	public static void bind(XletContext xc, String name, Remote obj) throws AlreadyBoundException {
		String path = "/" + xc.getXletProperty("dvb.org.id") + "/" + xc.getXletProperty("dvb.app.id") + "/" + name;
		synchronized (BOUND) {
			if (BOUND.containsKey(path)) throw new AlreadyBoundException(path);
			BOUND.put(path, obj);
		}
	}

	public static Remote lookup(XletContext xc, String path) throws NotBoundException, RemoteException {
		Remote r = (Remote) BOUND.get(path);
		if (r == null) throw new NotBoundException(path);
		// Returns the bound object itself, unlike the platform's generated IXC stub.
		return r;
	}
}
