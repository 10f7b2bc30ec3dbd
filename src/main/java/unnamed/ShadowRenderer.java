package unnamed;

/**
 * Whether the diagram elements draw a drop shadow (the style setting "shadow.on.elements").
 */
public class ShadowRenderer {

    /**
     * Volatile, so a change is seen by other threads without locking. Shadows are off until set.
     */
    private static volatile boolean shadowEnabled;

    private ShadowRenderer() {
    }

    public static void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
    }

    public static boolean isShadowEnabled() {
        return shadowEnabled;
    }
}
