package JP.co.obnevio.caddies.golf.model;

/**
 * Thrown when an entity is not in the store or cannot be one.
 */
public class BadEntityException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public BadEntityException() {
    }

    /**
     * Unchecked, so EntityStore throws it from lookups and additions without declaring it.
     */
    public BadEntityException(String message) {
        super(message);
    }
}
