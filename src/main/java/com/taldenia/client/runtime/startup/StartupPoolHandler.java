package com.taldenia.client.runtime.startup;

import unnamed.ClientLogger;

/**
 * Handed to the startup task pool: a startup task that throws is logged, and the pool goes on.
 */
public class StartupPoolHandler implements Thread.UncaughtExceptionHandler {
    private final ClientLogger logger;

    /**
     * @param logger where failures are logged; null for this class's own logger
     */
    public StartupPoolHandler(ClientLogger logger) {
        this.logger = (logger == null) ? ClientLogger.getLogger(StartupPoolHandler.class) : logger;
    }

    public void uncaughtException(Thread thread, Throwable failure) {
        logger.warn("Startup task failed on " + thread.getName(), failure);
    }
}
