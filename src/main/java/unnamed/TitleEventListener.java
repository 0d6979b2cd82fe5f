package unnamed;

/**
 * Told the number of each title that starts.
 */
public interface TitleEventListener {
    void notifyTitleStarted(int titleNumber);
}
