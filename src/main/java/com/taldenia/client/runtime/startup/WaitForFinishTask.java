/*
 * Runnable that tells the manager's exit handler that startup has stopped; awaitFinish queues it
 * after the module finishes.
 */
package com.taldenia.client.runtime.startup;

class WaitForFinishTask implements Runnable {
    private final XletStartupManager manager;

    WaitForFinishTask(XletStartupManager xletStartupManager) {
        manager = xletStartupManager;
    }

    public void run() {
        XletStartupManager.getExitHandler(manager).startupStopped();
    }
}
