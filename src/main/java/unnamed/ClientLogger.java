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
        System.out.println((new StringBuffer()).append("INFO ").append(name).append(": ").append(message).toString());
    }

    public void warn(String message) {
        System.out.println((new StringBuffer()).append("WARN ").append(name).append(": ").append(message).toString());
    }

    public void warn(String message, Throwable cause) {
        warn((new StringBuffer()).append(message).append(": ").append(cause).toString());
    }
}
