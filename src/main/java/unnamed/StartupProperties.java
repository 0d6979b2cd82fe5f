/*
 * Loads startup.properties from this class's own package on first access and caches it in a static
 * field. Lookups return trimmed strings, and an absent key gives the empty string.
 */
package unnamed;

import java.io.InputStream;
import java.util.Properties;

/**
 * The startup settings shipped as unnamed/startup.properties.
 */
public class StartupProperties {
    private static Properties properties = null;

    /**
     * Synchronized so that concurrent first calls load the file only once; a failed load is logged
     * and leaves the empty Properties cached, so it is not retried.
     */
    private static synchronized Properties load() {
        if (properties == null) {
            properties = new Properties();
            try {
                InputStream stream = StartupProperties.class.getResourceAsStream("startup.properties");
                properties.load(stream);
                stream.close();
            } catch (Exception e) {
                ErrorLog.log("startup.properties: " + e);
            }
        }
        return properties;
    }

    public static String getString(String key) {
        return load().getProperty(key, "").trim();
    }

    public static int getInt(String key) {
        // An absent or non-numeric key makes parseInt throw NumberFormatException, since the empty
        // default is not a number.
        return Integer.parseInt(getString(key));
    }
}
