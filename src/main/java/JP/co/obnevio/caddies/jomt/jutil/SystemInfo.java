package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jsystem.AppVersion;

/**
 * Facts about the running program for bug reports and version checks.
 */
public class SystemInfo {

    private SystemInfo() {
    }

    public static String getJavaVersion() {
        return System.getProperty("java.version");
    }

    /** Product, edition, Java and operating system, one per line. */
    public static String getSystemInfo() {
        // Lines are separated by "\n" only; a missing system property shows as "null".
        return "Version: " + AppContext2.getVersion() + " (" + AppContext2.getEditionCode() + ")\n"
            + "Java: " + getJavaVersion() + " (" + System.getProperty("java.vendor") + ")\n"
            + "OS: " + System.getProperty("os.name") + " " + System.getProperty("os.version")
            + " (" + System.getProperty("os.arch") + ")";
    }

    /** The model version that project files are written in. */
    public static String getModelInfo() {
        return "Model version: " + AppVersion.getModelVersion();
    }
}
