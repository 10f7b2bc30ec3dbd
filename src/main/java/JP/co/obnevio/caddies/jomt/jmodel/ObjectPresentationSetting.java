package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Whether a new object presentation is set up as an object (an instance shown on a
 * communication diagram) when it is initialized, rather than as a lifeline.
 */
public class ObjectPresentationSetting {

    /**
     * Global to the whole program and shared by every diagram; false until something sets it.
     */
    private static boolean enabled;

    private ObjectPresentationSetting() {
    }

    public static void setEnabled(boolean flag) {
        enabled = flag;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
