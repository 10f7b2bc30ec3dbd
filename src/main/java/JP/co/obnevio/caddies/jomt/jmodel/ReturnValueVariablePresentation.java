package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation that shows the variable the return value of a call goes to (a message).
 */
public interface ReturnValueVariablePresentation {
    /**
     * Whether the variable taking the return value is shown.
     */
    boolean getReturnValueVariableVisibility();

    void setReturnValueVariableVisibility(boolean visible);
}
