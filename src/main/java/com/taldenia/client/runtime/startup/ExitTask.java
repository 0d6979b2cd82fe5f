/*
 * Runnable that reports startup completion to the manager's exit handler when run on its executor.
 */
package com.taldenia.client.runtime.startup;

class ExitTask implements Runnable {
    private final XletStartupManager manager;

    ExitTask(XletStartupManager xletStartupManager) {
        manager = xletStartupManager;
    }

    public void run() {
        XletStartupManager.getExitHandler(manager).startupComplete();
    }
}
