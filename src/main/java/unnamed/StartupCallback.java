package unnamed;

/**
 * Told when startup ends: completed normally, or stopped while the xlet was destroyed.
 */
public interface StartupCallback {
    void startupComplete();

    void startupStopped();
}
