package JP.co.obnevio.caddies.jomt.jutil;

/**
 * The last steps before the process ends: the project file lock is given up.
 */
public class ShutdownUtil {

    private ShutdownUtil() {
    }

    public static void cleanUp() {
        // Releases the lock on the project file before the process ends.
        ProjectLockManager.getInstance().releaseLock();
    }
}
