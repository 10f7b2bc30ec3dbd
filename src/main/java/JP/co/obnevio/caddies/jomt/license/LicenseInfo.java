package JP.co.obnevio.caddies.jomt.license;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.io.File;
import java.util.Properties;

/**
 * Looks for the licence of the running edition ("CheckL"): the first licence file in the usual
 * places (or the one the user chose) that LicenseFileChecker accepts is loaded into the licence table, and the licence state
 * of LayoutUtil follows. Without one the program stays unlicensed.
 */
public class LicenseInfo {

    private LicenseInfo() {
    }

    public static void checkLicense() {
        checkLicense(null);
    }

    /** As checkLicense(), looking only at the chosen licence file where one is given (LicenseChooseDialog). */
    public static void checkLicense(String chosenPath) {
        // The table is cleared first, so no licence from an earlier check remains when none is
        // found now.
        AppContext.licenseTable.clear();
        String[][] places;
        if ("P".equals(AppContext2.getEditionCode())) {
            places = new String[][] {
                { MindMapHelper.astahPInstallPath, "INSTALL_FOLDER_ASTAH_P" },
                { MindMapHelper.judePInstallPath, "INSTALL_FOLDER_JUDE_P" },
                { MindMapHelper.astahPUserHomePath, "USER_HOME_ASTAH_P" },
                { MindMapHelper.judePUserHomePath, "USER_HOME_JUDE_P" } };
        } else {
            places = new String[][] {
                { MindMapHelper.astahUInstallPath, "INSTALL_FOLDER_ASTAH_U" },
                { MindMapHelper.astahUUserHomePath, "USER_HOME_ASTAH_U" } };
        }
        for (String[] place : places) {
            // With a chosen path, only the place equal to it is tried. A path outside these places
            // matches none, and the program ends up unlicensed.
            if (chosenPath != null && !chosenPath.equals(place[0])) {
                continue;
            }
            // Places are tried in order, and the first valid file wins. Later places are not
            // looked at.
            if (new File(place[0]).isFile() && LicenseFileChecker.isLicenseValid(place[0], place[1])) {
                Properties fields = LicenseFileChecker.read(place[0]);
                // A file without PRODUCT counts as this edition's licence.
                String product = fields.getProperty("PRODUCT", getProductKey());
                AppContext.licenseTable.put(product, fields);
                boolean ownProduct = product.equals(getProductKey());
                String user = fields.getProperty("USER_NAME");
                // Only a PERSONAL licence is tied to the operating-system login name. A mismatch
                // marks the user invalid and leaves the program unlicensed.
                boolean otherUser = user != null && !user.equals(System.getProperty("user.name"))
                        && "PERSONAL".equals(fields.getProperty("USER_TYPE"));
                // A valid licence for another product is still put in the table but does not make
                // this edition licensed.
                LayoutUtil.getInstance().setState(ownProduct && !otherUser, otherUser);
                return;
            }
        }
        // No place held a valid licence.
        LayoutUtil.getInstance().setState(false, false);
    }

    /** The licence-table key of the running edition (product.properties product.key). */
    public static String getProductKey() {
        return AppContext2.getProductProperties().getString("product.key");
    }
}
