package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation that shows operations with their return types (a class box).
 */
public interface OperationPresentation {
    /**
     * Whether the operations of this presentation show their return types.
     */
    boolean getReturnTypeVisibility();

    void setReturnTypeVisibility(boolean visible);
}
