package JP.co.obnevio.caddies.golf.util;

/**
 * Identifiers that are unique across projects and machines.
 */
public interface UUID {
    /**
     * This is a random (version 4) UUID in its 36-character hyphenated form.
     */
    static String generate() {
        return java.util.UUID.randomUUID().toString();
    }
}
