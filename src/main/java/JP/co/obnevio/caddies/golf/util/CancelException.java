package JP.co.obnevio.caddies.golf.util;

/**
 * Thrown when the user cancels an operation, such as opening a model of another version.
 */
public class CancelException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * This is unchecked, and ProgressReporter.setValue throws it once a task has been canceled.
     */
    public CancelException() {
    }

    public CancelException(String message) {
        super(message);
    }
}
