/* Stand-in for the Blu-ray player's BD-J platform: malformed locator. */
package org.davic.net;

public class InvalidLocatorException extends Exception {
	public InvalidLocatorException() { }
	public InvalidLocatorException(String message) { super(message); }
}
