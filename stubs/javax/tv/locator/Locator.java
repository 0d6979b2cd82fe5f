/* Stand-in for the Blu-ray player's BD-J platform: locator of a service or content. */
package javax.tv.locator;

public interface Locator {
	String toExternalForm();
}
