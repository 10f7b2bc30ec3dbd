package JP.co.obnevio.caddies.golf.util;

/**
 * Checks of the program's own assumptions.
 */
public final class Golf {
    private Golf() {
    }

    /** Marks a place the program's logic never reaches; reaching it is a fault. */
    public static void assertNotReached() {
        // This is unchecked, so it can be called from any method without a throws clause.
        throw new IllegalStateException("not reached");
    }
}
