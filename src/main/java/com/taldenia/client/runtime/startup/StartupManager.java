package com.taldenia.client.runtime.startup;

/**
 * What a startup module may call on the manager that drives it.
 */
public interface StartupManager {
    String getXletProperty(String key);

    /**
     * Ends startup; the manager then reports completion.
     */
    void finished();
}
