/* Stand-in for the Blu-ray player's BD-J platform: refused Xlet state change. */
package javax.tv.xlet;

public class XletStateChangeException extends Exception {
	public XletStateChangeException() { }
	public XletStateChangeException(String message) { super(message); }
}
