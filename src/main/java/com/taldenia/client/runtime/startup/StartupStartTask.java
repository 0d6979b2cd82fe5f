/*
 * Runnable that calls the startup module's start method, so that XletStartupManager can run it on
 * its executor instead of the caller's thread.
 */
package com.taldenia.client.runtime.startup;

class StartupStartTask implements Runnable {
    private final StartupModule module;
    private final XletStartupManager manager;

    StartupStartTask(XletStartupManager startupManager, StartupModule startupModule) {
        manager = startupManager;
        module = startupModule;
    }

    public void run() {
        module.start();
    }
}
