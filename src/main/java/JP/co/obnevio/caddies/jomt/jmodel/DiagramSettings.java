package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * The user's switches for how diagrams are drawn (shadows, anti-aliasing), from the user settings.
 */
public class DiagramSettings {

    public static boolean getBoolean(String key) {
        // The key alone decides the switch, so it is the same for every diagram.
        return AppContext.ViewList.getBoolean(key);
    }
}
