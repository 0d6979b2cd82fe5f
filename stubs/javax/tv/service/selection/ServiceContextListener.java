/* Stand-in for the Blu-ray player's BD-J platform: service context listener. */
package javax.tv.service.selection;

public interface ServiceContextListener {
	void receiveServiceContextEvent(ServiceContextEvent e);
}
