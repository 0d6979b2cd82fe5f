/* Stand-in for the Blu-ray player's BD-J platform: reservable screen device. */
package org.havi.ui;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;

public class HScreenDevice implements ResourceProxy {
	private ResourceClient holder;

	HScreenDevice() { }

	/**
	 * In this stub, a holder that refuses requestRelease always keeps the device, since no
	 * application priorities are weighed.
	 */
	public boolean reserveDevice(ResourceClient client) {
		ResourceClient old;
		synchronized (this) {
			old = holder;
			if (old == null || old == client) {
				holder = client;
				return true;
			}
		}
		if (!old.requestRelease(this, null)) return false;
		old.release(this);
		synchronized (this) {
			holder = client;
		}
		return true;
	}

	public synchronized void releaseDevice() { holder = null; }
	public synchronized ResourceClient getClient() { return holder; }
}
