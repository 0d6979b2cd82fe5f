/* Stand-in for the Blu-ray player's BD-J platform: context given to an Xlet. */
package javax.tv.xlet;

public interface XletContext {
	Object getXletProperty(String key);
}
