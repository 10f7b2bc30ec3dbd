package JP.co.obnevio.caddies.jomt.license;

import java.io.File;

/**
 * The licence state of the program: whether a valid licence is installed, and the install folder
 * where licence files and the sample project are looked for.
 */
public class LayoutUtil {

    /**
     * Holds the licence state. Only LicenseInfo, in this package, sets it through setState.
     */
    private static final LayoutUtil instance = new LayoutUtil();

    /** The folder of the program's jar (of its classes folder, when run from a build). */
    private static String installDirectory = programFolder() + File.separator;

    /** The file name of the installation's sample project, when the installation has one. */
    public static String sampleFileName;

    /** True while the sample project is being opened. */
    public static boolean sampleOpening = false;

    private boolean licensed = false;
    private boolean invalidUser = false;

    private LayoutUtil() {
    }

    private static String programFolder() {
        try {
            // The parent of the code source: the jar's folder, or the folder above the classes
            // folder. If the location cannot be turned into a URI, the working directory is used
            // instead.
            return new File(LayoutUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
        } catch (java.net.URISyntaxException e) {
            return System.getProperty("user.dir");
        }
    }

    public static LayoutUtil getInstance() {
        return instance;
    }

    public static String getInstallDirectory() {
        return installDirectory;
    }

    /** The folder ends with the separator (JudeOpenAPI adds it). */
    public static void setInstallDirectory(String dir) {
        installDirectory = dir;
        // The install-folder licence paths are built from this folder, so they are rebuilt here.
        MindMapHelper.update();
    }

    /** True when a valid licence for this edition is installed. */
    public boolean isLicensed() {
        return licensed;
    }

    /** True when a licence is installed whose user does not match this user. */
    public boolean isInvalidUserLicense() {
        return invalidUser;
    }

    void setState(boolean licensed, boolean invalidUser) {
        this.licensed = licensed;
        this.invalidUser = invalidUser;
    }

    /** The number of licence-file places the choose dialog offers for the edition. */
    public static int getRowCount(Object edition) {
        // This must match the number of places LicenseInfo.checkLicense searches for the edition:
        // 4 for "P" and 2 otherwise.
        return "P".equals(edition) ? 4 : 2;
    }
}
