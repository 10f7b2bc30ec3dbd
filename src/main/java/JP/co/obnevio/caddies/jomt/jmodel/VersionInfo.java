package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A release of the product as the update check lists it: its name, its version number, the date
 * it was published, and whether the licence in use covers it.
 */
public class VersionInfo {

    private final String version;

    private final String versionNumber;

    private final String date;

    private final boolean available;

    /**
     * Every field is fixed when the object is built.
     */
    public VersionInfo(String version, String versionNumber, String date, boolean available) {
        this.version = version;
        this.versionNumber = versionNumber;
        this.date = date;
        this.available = available;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public String getDate() {
        return date;
    }

    public String getUpdatedDate() {
        // The same value as getDate: both names read the publication date.
        return date;
    }

    public boolean isAvailable() {
        return available;
    }
}
