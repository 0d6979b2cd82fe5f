package com.obratia.startup;

import com.taldenia.client.runtime.startup.StartupManager;
import com.taldenia.client.runtime.startup.StartupModule;

import telnolin.BDLiveLauncher.Config;
import telnolin.BDLiveLauncher.DiscInfo;
import telnolin.BDLiveLauncher.Log;

/**
 *
 * Startup module that loads the configuration and kicks off BDLive startup.
 */
public class SpheStartupModule implements StartupModule {

    // Our reference to the Startup Manager (obtained at init-time).
    StartupManager startupManager;
    BDLiveStartupMonitor bdliveStartup;

    public SpheStartupModule() {
    }


    /**
     * Loads configuration, sets the disc org id from the xlet property and starts the BD-Live
     * checks, which continue after this returns. Always returns "".
     */
    public String init(StartupManager startupManager) {

        Log.log("<<< SPHE Startup Module: init >>>");

        Config.loadConfig();
        DiscInfo.setOrgId(startupManager.getXletProperty("dvb.org.id"));
        this.startupManager = startupManager;

        bdliveStartup = BDLiveStartupMonitor.getInstance();
        bdliveStartup.beginStartup();

        return "";
    }

    /**
     * Start the startup module. Called after init; this module reports
     * that it has finished right away.
     */
    public void start() {

        Log.log("<<< SPHE Startup Module: start >>>");

        // Finishing here lets the manager report completion while the BD-Live checks may still be
        // running.
        startupManager.finished();
    }

    /**
     * The title has been started.
     *
     * @param titleId the ID of the title that has been started.
     */
    public void titleStarted(int titleId) {
    }

    /**
     * The title has stopped.
     *
     * @param titleId the ID of the title that has been stopped.
     */
    public void titleStopped(int titleId) {
    }
}
