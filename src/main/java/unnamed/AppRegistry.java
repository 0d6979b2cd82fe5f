/*
 * Looks up the disc's applications in the DVB applications database, limited to the current
 * service and matched on the numeric AID. It reads their lifecycle state to decide whether a stop
 * or start request can proceed.
 */
package unnamed;

import java.util.Enumeration;

import org.dvb.application.AppID;
import org.dvb.application.AppProxy;
import org.dvb.application.AppsDatabase;
import org.dvb.application.CurrentServiceFilter;

/**
 * Finds the disc's applications by application id.
 */
public class AppRegistry {
    /**
     * @return the application with that id, or null when the disc has none
     */
    public AppID getAppId(int appId) {
        // Linear scan of the current service's ids; the first AID match wins, and with no match
        // the method returns null.
        Enumeration ids = AppsDatabase.getAppsDatabase().getAppIDs(new CurrentServiceFilter());
        while (ids.hasMoreElements()) {
            AppID id = (AppID) ids.nextElement();
            if (id.getAID() == appId)
                return id;
        }
        return null;
    }

    public AppProxy getAppProxy(int appId) {
        return AppsDatabase.getAppsDatabase().getAppProxy(getAppId(appId));
    }

    public boolean cannotStop(AppID appId) {
        // Only a STARTED application can be stopped; any other state blocks a stop.
        return AppsDatabase.getAppsDatabase().getAppProxy(appId).getState() != AppProxy.STARTED;
    }

    public boolean cannotStart(AppID appId) {
        // The mirror of cannotStop: a start is refused only while the application is already
        // STARTED.
        return AppsDatabase.getAppsDatabase().getAppProxy(appId).getState() == AppProxy.STARTED;
    }
}
