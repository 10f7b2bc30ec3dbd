package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Font names as stored in projects and settings: the family name without surrounding spaces.
 */
public class FontNames {

    private FontNames() {
    }

    public static String normalize(Object name) {
        // Any object is accepted and its toString is trimmed. For example, " Dialog " gives
        // "Dialog".
        return name == null ? null : name.toString().trim();
    }
}
