package JP.co.obnevio.caddies.jomt.jmodel;


/**
 * A state invariant on a lifeline: its constraint in braces or a state box.
 */
public class StateInvariantPresentation extends LabelPresentation implements IStateInvariantPresentation {

    /**
     * Changing this value makes serialized instances of this class unreadable.
     */
    static final long serialVersionUID = 5968960696445678711L;
}
