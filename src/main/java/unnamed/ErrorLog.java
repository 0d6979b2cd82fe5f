package unnamed;

/**
 * Error messages of the startup runtime, on the console's error stream.
 */
public class ErrorLog {
    public static void log(String message) {
        System.err.println("ERROR: " + message);
    }
}
