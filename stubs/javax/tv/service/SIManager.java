/* Stand-in for the Blu-ray player's BD-J platform: service lookup. */
package javax.tv.service;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import org.bluray.net.BDLocator;
import org.bluray.ti.Title;

/**
 * Title locators numbered zero or up give a Title; others throw.
 */
public class SIManager {
	private SIManager() { }
	public static SIManager createInstance() { return new SIManager(); }

	public Service getService(final Locator locator) throws InvalidLocatorException {
		if (!(locator instanceof BDLocator) || ((BDLocator) locator).getTitleNumber() < 0) {
			throw new InvalidLocatorException(locator, "not a title");
		}
		return new Title() {
			public Locator getLocator() { return locator; }
		};
	}
}
