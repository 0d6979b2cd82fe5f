/* Stand-in for the Blu-ray player's BD-J platform: service context failure. */
package javax.tv.service.selection;

public class ServiceContextException extends Exception {
	public ServiceContextException() { }
	public ServiceContextException(String message) { super(message); }
}
