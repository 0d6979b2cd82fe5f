/* Stand-in for the Blu-ray player's BD-J platform: gives the player's one title context. */
package javax.tv.service.selection;

import javax.tv.xlet.XletContext;
import org.bluray.ti.selection.TitleContextImpl;

public class ServiceContextFactory {
	private static final ServiceContextFactory INSTANCE = new ServiceContextFactory();
	private static final ServiceContext CONTEXT = new TitleContextImpl();

	private ServiceContextFactory() { }
	public static ServiceContextFactory getInstance() { return INSTANCE; }

	public ServiceContext getServiceContext(XletContext ctx) throws ServiceContextException {
		if (ctx == null) throw new ServiceContextException("no xlet context");
		return CONTEXT;
	}
}
