/*
 * Immutable value object for an application search result. The constructor sets the name, package,
 * market and download URLs, and a launchable flag, and getters only read them.
 */
package unnamed;

/**
 * An application offered as a result: opened when installed and launchable, else installed from
 * its market or download url.
 */
public class SearchAppItem {

    private final String name;
    private final String packageName;
    private final String marketUrl;
    private final String downloadUrl;
    /**
     * Decides whether opening the app is offered instead of installing it.
     */
    private final boolean launchable;

    public SearchAppItem(String name, String packageName, String marketUrl, String downloadUrl, boolean launchable) {
        this.name = name;
        this.packageName = packageName;
        this.marketUrl = marketUrl;
        this.downloadUrl = downloadUrl;
        this.launchable = launchable;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isLaunchable() {
        return launchable;
    }
}
