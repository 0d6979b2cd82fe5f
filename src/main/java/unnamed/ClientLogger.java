/*
 * Prints the level, the owning class's full name and the message to standard output. The
 * two-argument warn appends the throwable's toString, not its stack trace.
 */
package unnamed;

/**
 * Console logger named after the class that uses it.
 */
public class ClientLogger {
    private final String name;

    private ClientLogger(String name) {
        this.name = name;
    }

    public static ClientLogger getLogger(Class owner) {
        return new ClientLogger(owner.getName());
    }

    public void info(String message) {
        System.out.println("INFO " + name + ": " + message);
    }

    public void warn(String message) {
        System.out.println("WARN " + name + ": " + message);
    }

    public void warn(String message, Throwable cause) {
        warn(message + ": " + cause);
    }
}
