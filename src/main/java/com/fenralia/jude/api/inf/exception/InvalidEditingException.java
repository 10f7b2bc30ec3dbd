package com.fenralia.jude.api.inf.exception;

/**
 * An exception which is generated when a model or a presentation can not be edited as asked:
 * the key names the reason (for example "badTransaction", "hasException", "parameterError"),
 * the message describes it.
 */
public class InvalidEditingException extends Exception {

    /**
     * Compare the key, not the message, to tell the reasons apart.
     */
    private final String key;

    public InvalidEditingException(String key, String message) {
        super(message);
        this.key = key;
    }

    /**
     * Return key of exception.
     */
    public String getKey() {
        return key;
    }
}
