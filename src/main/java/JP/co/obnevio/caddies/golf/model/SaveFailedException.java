package JP.co.obnevio.caddies.golf.model;

/**
 * Thrown when a project file cannot be written in place.
 */
public class SaveFailedException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * This is unchecked, so the callers of a save are not made to handle it.
     */
    public SaveFailedException() {
    }

    public SaveFailedException(String message) {
        super(message);
    }
}
