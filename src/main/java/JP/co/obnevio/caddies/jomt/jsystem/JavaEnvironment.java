package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * The Java runtime the program runs on, and the one it needs.
 */
public class JavaEnvironment {

    /** The lowest Java version the program runs on. */
    public static String requiredVersion = "17";

    /** Vendors whose runtimes the program is made for; others only get a warning. */
    static final String[] SUPPORTED_VENDORS = {
        "Oracle", "Eclipse", "Adoptium", "Azul", "Amazon", "Red Hat", "Microsoft", "BellSoft", "Debian", "Ubuntu"
    };

    private JavaEnvironment() {
    }

    public static String getJavaVersion() {
        return System.getProperty("java.version");
    }

    public static String getJavaVendor() {
        return System.getProperty("java.vendor");
    }

    /** The feature release of a version text: "1.8.0_40" gives 8, "17.0.2" gives 17. */
    static int featureVersion(String version) {
        if (version == null) {
            return -1;
        }
        // Splits on dot, underscore, plus and minus, so "17+35" gives 17 and "9-ea" gives 9.
        String[] parts = version.split("[._+-]");
        try {
            int first = Integer.parseInt(parts[0]);
            // Versions in the old "1.x" scheme name the release in the second part: "1.8.0_40"
            // gives 8.
            return first == 1 && parts.length > 1 ? Integer.parseInt(parts[1]) : first;
        } catch (NumberFormatException e) {
            // Text that does not start with a number gives -1. That is below the required 17, so
            // isValidVersion rejects it.
            return -1;
        }
    }

    public static boolean isValidVersion(String version) {
        return featureVersion(version) >= featureVersion(requiredVersion);
    }

    public static boolean isSupportedVendor(String vendor) {
        if (vendor == null) {
            return false;
        }
        for (String name : SUPPORTED_VENDORS) {
            // A case-sensitive substring match, so any vendor text that contains one of the names
            // counts.
            if (vendor.contains(name)) {
                return true;
            }
        }
        return false;
    }
}
