/* Stand-in for the Blu-ray player's BD-J platform: the player's title context. */
package org.bluray.ti.selection;

import java.util.Vector;
import javax.tv.service.selection.NormalContentEvent;
import javax.tv.service.selection.ServiceContextListener;
import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.bluray.ti.Title;

public class TitleContextImpl implements TitleContext {
	private final Vector listeners = new Vector();

	public void addListener(ServiceContextListener l) {
		synchronized (listeners) {
			if (l != null && !listeners.contains(l)) listeners.addElement(l);
		}
	}

	public void removeListener(ServiceContextListener l) { listeners.removeElement(l); }

	public void start(Title title, boolean startMedia) {
		int n = ((BDLocator) title.getLocator()).getTitleNumber();
		// Sets PSR 4 and notifies listeners at once on the calling thread, whereas the platform
		// starts titles asynchronously.
		RegisterAccess.getInstance().setPSR(4, n);
		Vector copy;
		synchronized (listeners) {
			copy = (Vector) listeners.clone();
		}
		NormalContentEvent e = new NormalContentEvent(this);
		for (int i = 0; i < copy.size(); i++) {
			((ServiceContextListener) copy.elementAt(i)).receiveServiceContextEvent(e);
		}
	}
}
