package unnamed;

/**
 * Runs tasks off the caller's thread.
 */
public interface TaskExecutor {
    void execute(Runnable task);
}
