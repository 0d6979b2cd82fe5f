/* Stand-in for the Blu-ray player's BD-J platform: a service (title). */
package javax.tv.service;

import javax.tv.locator.Locator;

public interface Service {
	Locator getLocator();
}
