package JP.co.obnevio.caddies.golf.util;

/**
 * Whether model elements send their change events; off during bulk merges.
 */
public final class ModelEventSwitch {
    /**
     * This switch is global: turning it off silences every element until it is turned back on.
     */
    public static boolean enabled = true;

    private ModelEventSwitch() {
    }
}
