package app.model;

/**
 * The newest version of this app as the web API reports it.
 */
public class VersionInfo {
    /**
     * versionCode stays the server's text; nothing here parses it.
     */
    public String versionCode, versionDetails, appLink;
}
