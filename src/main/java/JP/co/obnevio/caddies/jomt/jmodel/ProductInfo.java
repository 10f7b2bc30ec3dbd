package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The product as the update check reports it: its edition, its version, the id of this
 * installation and the licence's user type.
 */
public class ProductInfo {

    /**
     * Kept final, so the values never change after construction.
     */
    private final String edition;

    private final String version;

    private final String uid;

    private final String userType;

    /**
     * Holds the values as given; none is checked, so any of them may be null.
     */
    public ProductInfo(String edition, String version, String uid, String userType) {
        this.edition = edition;
        this.version = version;
        this.uid = uid;
        this.userType = userType;
    }

    public String getEdition() {
        return edition;
    }

    public String getVersion() {
        return version;
    }

    public String getUid() {
        return uid;
    }

    public String getUserType() {
        return userType;
    }
}
