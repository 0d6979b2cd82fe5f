/*
 * Mutable holder for four resource URLs (base, FS, resource directory and ss) written through
 * setters and read back through getters. Each field stays null until its setter runs, as the
 * language fallback test shows when no language resolves.
 */
package unnamed;

/**
 * Where the application's resources are loaded from, as set by the startup manager.
 */
public class StartupConfig {
    private String baseUrl;
    private String fsUrl;
    private String resdirUrl;
    private String ssUrl;

    public void setBaseUrl(String url) {
        baseUrl = url;
    }

    public void setFsUrl(String url) {
        fsUrl = url;
    }

    public void setResdirUrl(String url) {
        resdirUrl = url;
    }

    public void setSsUrl(String url) {
        ssUrl = url;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getFsUrl() {
        return fsUrl;
    }

    public String getResdirUrl() {
        return resdirUrl;
    }

    public String getSsUrl() {
        return ssUrl;
    }
}
