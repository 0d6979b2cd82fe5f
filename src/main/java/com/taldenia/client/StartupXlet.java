/*
 * Wires the startup runtime to the player. initXlet creates the startup manager with a title event
 * dispatcher on the xlet context and this xlet as its callback. It then binds an
 * AppTransitionController for this application's id under the IXC name ApplicationTransition.
 * startXlet hands the manager a startup module, a player factory and an empty config, and
 * destroyXlet waits in awaitFinish. The manager reports the end of startup through startupComplete
 * or startupStopped, which only log.
 */
package com.taldenia.client;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.dvb.io.ixc.IxcRegistry;

import com.obratia.startup.SpheStartupModule;
import com.taldenia.client.bluray.AppTransitionController;
import com.taldenia.client.runtime.startup.XletStartupManager;

import unnamed.AppRegistry;
import unnamed.ClientLogger;
import unnamed.PlayerFactory;
import unnamed.StartupCallback;
import unnamed.StartupConfig;
import unnamed.TitleEventDispatcher;

/**
 * The disc's xlet: runs the startup module and offers the application handover over IXC.
 */
public class StartupXlet implements Xlet, StartupCallback {
    private static final ClientLogger logger = ClientLogger.getLogger(StartupXlet.class);
    private XletStartupManager startupManager;

    public void initXlet(XletContext context) throws XletStateChangeException {
        startupManager = new XletStartupManager(context, new TitleEventDispatcher(context), this);
        // dvb.app.id is parsed as hexadecimal, so "1" gives 1 and "1a" gives 26; a missing
        // property throws NumberFormatException here, not XletStateChangeException.
        int appId = Integer.parseInt((String) context.getXletProperty("dvb.app.id"), 16);
        try {
            // Any bind failure is rethrown as XletStateChangeException, which refuses the init,
            // although the manager created above stays assigned.
            IxcRegistry.bind(context, "ApplicationTransition", new AppTransitionController(appId, new AppRegistry()));
        } catch (Exception e) {
            throw new XletStateChangeException(e.toString());
        }
    }

    public void startXlet() throws XletStateChangeException {
        startupManager.initStartup(new SpheStartupModule(), new PlayerFactory(), new StartupConfig());
    }

    public void pauseXlet() {
    }

    public void destroyXlet(boolean unconditional) throws XletStateChangeException {
        try {
            // Interruption while waiting becomes XletStateChangeException; the unconditional flag
            // is not looked at.
            startupManager.awaitFinish();
        } catch (InterruptedException e) {
            throw new XletStateChangeException(e.toString());
        }
    }

    public void startupComplete() {
        logger.info("startup complete");
    }

    public void startupStopped() {
        logger.info("startup stopped");
    }
}
