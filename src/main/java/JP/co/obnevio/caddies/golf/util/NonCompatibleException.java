package JP.co.obnevio.caddies.golf.util;

/**
 * Thrown when a project file was made by an incompatible product or version.
 */
public class NonCompatibleException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * This is unchecked, so it can pass through readers that have no throws clause.
     */
    public NonCompatibleException() {
    }

    public NonCompatibleException(String message) {
        super(message);
    }
}
