/* Stand-in for the Blu-ray player's BD-J platform: title content started. */
package javax.tv.service.selection;

public class NormalContentEvent extends ServiceContextEvent {
	public NormalContentEvent(ServiceContext source) { super(source); }
}
