package unnamed;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * Looks for the application's files. file:///JAR/ is the application's JAR as the player mounts
 * it, at the folder in the bluray.jar.root property (/JAR when it is not set).
 */
public class ResourceChecks {
    private static final String JAR_URL = "file:///JAR/";

    public static boolean isLanguageAvailable(String lang) {
        return lang != null && lang.length() > 0 && toFile(JAR_URL + lang).isDirectory();
    }

    public static boolean isMissing(String url) {
        try {
            if (url.startsWith(JAR_URL))
                return !toFile(url).isFile();
            InputStream stream = new URL(url).openStream();
            stream.close();
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    private static File toFile(String jarUrl) {
        return new File(System.getProperty("bluray.jar.root", "/JAR"), jarUrl.substring(JAR_URL.length()));
    }
}
