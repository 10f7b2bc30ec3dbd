/*
 * Tells Windows from macOS by the prefix of the lowercased os.name property; if that property is
 * unset, the name is empty and both tests return false.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * The operating system the program runs on.
 */
public class SystemEnv {

    private SystemEnv() {
    }

    private static String osName() {
        return System.getProperty("os.name", "").toLowerCase();
    }

    public static boolean isWindows() {
        return osName().startsWith("windows");
    }

    public static boolean isMacOS() {
        return osName().startsWith("mac");
    }
}
