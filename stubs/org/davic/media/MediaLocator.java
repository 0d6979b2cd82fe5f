/* Stand-in for the Blu-ray player's BD-J platform: JMF media locator; registers the bd:// player. */
package org.davic.media;

import java.util.Vector;
import javax.media.PackageManager;

public class MediaLocator extends javax.media.MediaLocator {
	static {
		Vector v = PackageManager.getProtocolPrefixList();
		if (!v.contains("org.bluray")) {
			v.addElement("org.bluray");
			PackageManager.setProtocolPrefixList(v);
		}
		v = PackageManager.getContentPrefixList();
		if (!v.contains("org.bluray")) {
			v.addElement("org.bluray");
			PackageManager.setContentPrefixList(v);
		}
	}

	public MediaLocator(org.davic.net.Locator locator) { super(locator.toExternalForm()); }
}
