package com.taldenia.client.runtime.startup;

/**
 * A module driven by the startup manager: init on the caller's thread, start and title events on
 * the manager's executor.
 */
public interface StartupModule {
    String init(StartupManager startupManager);

    void start();

    void titleStarted(int titleId);

    void titleStopped(int titleId);
}
