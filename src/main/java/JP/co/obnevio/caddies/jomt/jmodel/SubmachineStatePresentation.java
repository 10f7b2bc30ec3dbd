package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A submachine state: a state that stands for another state machine.
 */
public class SubmachineStatePresentation extends StatePresentation implements ISubmachineStatePresentation {

    /**
     * Changing this value makes serialized instances of this class unreadable.
     */
    static final long serialVersionUID = 5710932261390474263L;
}
