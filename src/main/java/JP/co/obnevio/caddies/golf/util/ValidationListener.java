package JP.co.obnevio.caddies.golf.util;

/**
 * Collects the messages and errors that a validation finds.
 */
public interface ValidationListener {
    void addMessage(String message);

    void addError(String error);

    boolean hasErrors();
}
