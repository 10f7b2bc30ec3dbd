package JP.co.obnevio.caddies.jomt.license;

import java.io.File;

/**
 * The places where licence files are looked for: the installation folder and the user's home,
 * for the P and U editions and for the files of the former product line.
 */
public class MindMapHelper {

    /**
     * The home-folder paths are fixed when this class is first used and never change.
     */
    private static final String HOME = System.getProperty("user.home") + File.separator;

    /**
     * Read from LayoutUtil on first use; after setInstallDirectory these are rebuilt by update().
     */
    public static String astahPInstallPath = LayoutUtil.getInstallDirectory() + "license_P.lic";
    public static String judePInstallPath = LayoutUtil.getInstallDirectory() + "license_legacy_P.lic";
    public static String astahPUserHomePath = HOME + "license_P.lic";
    public static String judePUserHomePath = HOME + "license_legacy_P.lic";
    public static String astahUInstallPath = LayoutUtil.getInstallDirectory() + "license_U.lic";
    public static String astahUUserHomePath = HOME + "license_U.lic";

    private MindMapHelper() {
    }

    /** Re-reads the install-folder paths after the install folder is set. */
    static void update() {
        astahPInstallPath = LayoutUtil.getInstallDirectory() + "license_P.lic";
        judePInstallPath = LayoutUtil.getInstallDirectory() + "license_legacy_P.lic";
        astahUInstallPath = LayoutUtil.getInstallDirectory() + "license_U.lic";
    }
}
