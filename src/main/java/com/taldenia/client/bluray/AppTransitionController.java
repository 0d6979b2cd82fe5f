/*
 * Coordinates a handover from one application to another. transition validates the pair, records
 * it and stops the first app. appDestroying starts the second app once the first is going away,
 * and appStarting clears the record when the second app starts. All three methods use the shared
 * fields under one lock, and only one handover may be pending at a time.
 */
package com.taldenia.client.bluray;

import java.rmi.RemoteException;

import org.dvb.application.AppID;
import org.dvb.application.AppProxy;

import unnamed.AppRegistry;

public class AppTransitionController implements ApplicationTransition {
    /**
     * Id of the application that owns this controller; it can never be either side of a
     * transition.
     */
    private final int ownAppId;
    private final AppRegistry appManager;
    private final Object lock = new Object();
    private int stoppingAppId;
    private int startingAppId;
    /**
     * 1 while a handover is recorded, 0 otherwise. It is set only after validation passes and
     * cleared only by appStarting for the starting id, so if the second app never starts, later
     * transitions keep getting -745.
     */
    private int transitionPending = 0;

    public AppTransitionController(int ownAppId, AppRegistry appManager) {
        this.ownAppId = ownAppId;
        this.appManager = appManager;
    }

    public int transition(int stoppingAppId, int startingAppId) throws RemoteException {
        synchronized (lock) {
            // Only one transition may be in progress at a time.
            if (transitionPending == 1) {
                return -745;
            }
            // Zero means valid. Any other value is one of the negative codes from
            // validateTransition; it is returned unchanged and no state is touched.
            int error = validateTransition(stoppingAppId, startingAppId);
            if (error != 0) {
                return error;
            }
            this.stoppingAppId = stoppingAppId;
            this.startingAppId = startingAppId;
            AppProxy stoppingApp = appManager.getAppProxy(stoppingAppId);
            // The pending flag is set before stop is called, so an appDestroying callback for the
            // stopping id, which waits on the lock until this block exits, finds the record
            // already in place.
            transitionPending = 1;
            stoppingApp.stop(false);
        }

        return 0;
    }

    public void appDestroying(int appId) throws RemoteException {
        synchronized (lock) {
            // The stopping application is going away, so launch the next one.
            if (transitionPending == 1 && appId == stoppingAppId) {
                AppProxy startingApp = appManager.getAppProxy(startingAppId);
                startingApp.start();
            }
        }
    }

    public void appStarting(int appId) throws RemoteException {
        synchronized (lock) {
            if (transitionPending == 1 && appId == startingAppId) {
                startingAppId = 0;
                stoppingAppId = 0;
                transitionPending = 0;
            }
        }
    }

    /**
     * Runs the checks in order and returns the first failing code: own id -743, unknown stopping
     * id -744, not stoppable -742, unknown starting id -744, not startable -741. Returns 0 if all
     * checks pass.
     */
    private int validateTransition(int stoppingAppId, int startingAppId) {
        // This application may not take part in a transition itself.
        if (stoppingAppId == ownAppId || startingAppId == ownAppId)
            return -743;

        AppID stoppingApp = appManager.getAppId(stoppingAppId);
        if (stoppingApp == null)
            return -744;

        if (appManager.cannotStop(stoppingApp)) {
            return -742;
        }

        AppID startingApp = appManager.getAppId(startingAppId);
        if (startingApp == null)
            return -744;

        if (appManager.cannotStart(startingApp))
            return -741;

        return 0;
    }
}
