/*
 * Registers on the xlet's service context at construction. For each NormalContentEvent it reads
 * the current title number from PSR 4 and passes it to every registered TitleEventListener,
 * ignoring other event types. The listener Vector is copied to an array before each delivery, so
 * listeners added or removed during a delivery do not change that round.
 */
package unnamed;

import java.util.Vector;

import javax.tv.service.selection.NormalContentEvent;
import javax.tv.service.selection.ServiceContextEvent;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.service.selection.ServiceContextListener;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;

/**
 * Listens on the xlet's title context and tells each listener the number (PSR 4) of every title
 * that starts.
 */
public class TitleEventDispatcher implements ServiceContextListener {
    private static final ClientLogger logger = ClientLogger.getLogger(TitleEventDispatcher.class);
    private final Vector listeners = new Vector();

    public TitleEventDispatcher(XletContext xletContext) {
        // A missing context or a failed registration is only logged, leaving a dispatcher that
        // never gets events instead of failing the caller; the tests rely on this to build one
        // with a null context.
        try {
            ServiceContextFactory.getInstance().getServiceContext(xletContext).addListener(this);
        } catch (Exception e) {
            logger.warn("No title context, title events are not delivered", e);
        }
    }

    public void addListener(TitleEventListener listener) {
        // Adding the same listener twice does nothing, so it is not notified twice per title.
        if (!listeners.contains(listener))
            listeners.addElement(listener);
    }

    public void removeListener(TitleEventListener listener) {
        listeners.removeElement(listener);
    }

    public void receiveServiceContextEvent(ServiceContextEvent event) {
        if (!(event instanceof NormalContentEvent))
            return;
        // PSR 4 is read when the event arrives, so listeners get the title number at delivery
        // time.
        int title = RegisterAccess.getInstance().getPSR(4);
        Object[] targets = listeners.toArray();
        for (int i = 0; i < targets.length; i++)
            ((TitleEventListener) targets[i]).notifyTitleStarted(title);
    }
}
