package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation that shows the parameters of an operation (a message), each part shown or
 * hidden as the presentation says.
 */
public interface MethodParameterPresentation {
    /**
     * Each part has its own flag; each setter writes the value its getter reads.
     */
    boolean getParameterVisibility();

    void setParameterVisibility(boolean visible);

    boolean getParameterTypeVisibility();

    void setParameterTypeVisibility(boolean visible);

    boolean getParameterDirectionKindVisibility();

    void setParameterDirectionKindVisibility(boolean visible);
}
