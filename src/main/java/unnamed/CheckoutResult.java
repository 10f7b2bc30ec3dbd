/*
 * Wraps the two arrays of package names the caller gives.
 */
package unnamed;

/**
 * サーバからパッケージを取り出した結果です。ほかの人がロックしていたパッケージと、
 * 権限が無かったパッケージを持ちます。
 */
public class CheckoutResult {

    private final String[] lockedPackages;

    private final String[] noPermissionPackages;

    public CheckoutResult(String[] lockedPackages, String[] noPermissionPackages) {
        // A null array is stored as an empty one, so both getters never return null and callers
        // can loop without checks.
        this.lockedPackages = lockedPackages == null ? new String[0] : lockedPackages;
        this.noPermissionPackages = noPermissionPackages == null ? new String[0] : noPermissionPackages;
    }

    public String[] getLockedPackages() {
        return lockedPackages;
    }

    public String[] getNoPermissionPackages() {
        return noPermissionPackages;
    }
}
