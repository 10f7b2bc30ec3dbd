package JP.co.obnevio.caddies.golf.util;

/**
 * The progress of a long task: a value and a message that a progress view shows, and the user's
 * request to cancel, which the task meets at its next step.
 */
public class ProgressReporter {
    private int value;
    private String message;
    /**
     * The field is volatile because cancel may be called on a different thread from the task that
     * calls setValue.
     */
    private volatile boolean canceled;

    public int getValue() {
        return value;
    }

    /** Advances the progress; throws CancelException once the task was canceled. */
    public void setValue(int newValue) {
        // The check comes before storing, so a canceled task keeps its last value. Nothing ever
        // clears canceled.
        if (canceled) {
            throw new CancelException();
        }
        value = newValue;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String newMessage) {
        message = newMessage;
    }

    public void cancel() {
        canceled = true;
    }

}
