/* Stand-in for the Blu-ray player's BD-J platform: service context event. */
package javax.tv.service.selection;

public class ServiceContextEvent extends java.util.EventObject {
	public ServiceContextEvent(ServiceContext source) { super(source); }
	public ServiceContext getServiceContext() { return (ServiceContext) getSource(); }
}
