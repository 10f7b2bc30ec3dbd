package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation that shows the return value of a call (a message).
 */
public interface ReturnValuePresentation {
    /**
     * Whether the return value is shown with the call.
     */
    boolean getReturnValueVisibility();

    void setReturnValueVisibility(boolean visible);
}
