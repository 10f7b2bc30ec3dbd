package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Whether the XMI file being read was written in the new model format (XmiPreReader decides).
 */
public class ModelVersionMode {

    /**
     * Holds the last value set, true until set, for all reading in the process.
     */
    private static boolean newFormat = true;

    private ModelVersionMode() {
    }

    public static void setNewFormat(boolean flag) {
        newFormat = flag;
    }

    public static boolean isNewFormat() {
        return newFormat;
    }
}
