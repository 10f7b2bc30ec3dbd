package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

/**
 * Forgets what is kept for the project that was closed: the profiles and the mind-map icons not
 * yet written to its store.
 */
public class CacheUtil {

    private CacheUtil() {
    }

    /**
     * Both managers are process-wide instances. Clearing them keeps the closed project's data out
     * of the next project.
     */
    public static void clearAll() {
        UMLProfileManager.instance().clearProfiles();
        MMUserIconManager.instance().clearUserIconInfo();
    }
}
