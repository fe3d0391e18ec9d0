package app.model;

/**
 * Another app of the publisher, linked to this one by the web API ("more apps"). assignAppPackage is
 * the package the link is assigned to, appPackage the linked app's own package.
 */
public class MoreApp {
    public int assignAppId;
    /**
     * Every value stays as the server's text, priorityId and entryDate included; nothing here
     * parses them.
     */
    public String assignAppPackage, appName, appPackage, appLink, appIcon, priorityId, description, entryDate;

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppLink() {
        return appLink;
    }

    /**
     * The icon's file name on the server; also the name of its cached copy in the thumbnail folder.
     */
    public String getAppIcon() {
        return appIcon;
    }

    public String getDescription() {
        return description;
    }
}
