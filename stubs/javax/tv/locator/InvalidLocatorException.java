/* Stand-in for the Blu-ray player's BD-J platform: bad locator. */
package javax.tv.locator;

public class InvalidLocatorException extends Exception {
	public InvalidLocatorException(Locator locator) { this(locator, null); }

	public InvalidLocatorException(Locator locator, String reason) {
		super((locator == null ? "null" : locator.toExternalForm()) + (reason == null ? "" : ": " + reason));
	}
}
