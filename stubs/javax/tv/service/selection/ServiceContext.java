/* Stand-in for the Blu-ray player's BD-J platform: context presenting a service. */
package javax.tv.service.selection;

public interface ServiceContext {
	void addListener(ServiceContextListener l);
	void removeListener(ServiceContextListener l);
}
