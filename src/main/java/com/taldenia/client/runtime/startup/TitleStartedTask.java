/*
 * Runnable that passes a started title number to the manager's current startup module on the
 * executor, and skips the call when no module has been set.
 */
package com.taldenia.client.runtime.startup;

class TitleStartedTask implements Runnable {
    private final int titleId;
    private final XletStartupManager manager;

    TitleStartedTask(XletStartupManager startupManager, int titleId) {
        manager = startupManager;
        this.titleId = titleId;
    }

    public void run() {
        StartupModule startupModule = XletStartupManager.getStartupModule(manager);
        if (startupModule != null)
            startupModule.titleStarted(titleId);
    }
}
