package JP.co.obnevio.caddies.golf.model;

/**
 * Thrown when a transaction is begun, committed or saved out of turn, or its edits are refused.
 */
public class BadTransactionException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public BadTransactionException() {
    }

    /**
     * Unchecked; a commit refused with this leaves its transaction open.
     */
    public BadTransactionException(String message) {
        super(message);
    }
}
