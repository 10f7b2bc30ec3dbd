package JP.co.obnevio.caddies.golf.util;

/**
 * The operating system the program runs on.
 */
public final class OsUtilities {
    private OsUtilities() {
    }

    public static boolean isLinux() {
        // A missing os.name counts as not Linux. The name is lowercased first, so "Linux" matches.
        return System.getProperty("os.name", "").toLowerCase().startsWith("linux");
    }
}
