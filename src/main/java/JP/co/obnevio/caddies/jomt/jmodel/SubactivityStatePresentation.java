package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;


/**
 * A call of an activity (a subactivity state), or a process of a data flow diagram with its id.
 */
public class SubactivityStatePresentation extends SubmachineStatePresentation implements ISubactivityStatePresentation {

    static final long serialVersionUID = 7889548627553739984L;

    /** The space between the text and the border, left and right. */
    public static int W_OFFSET = 10;

    /**
     * Returns null when the model is not a submachine state.
     */
    public USubmachineState getSubmachineState() {
        return getModel() instanceof USubmachineState ? (USubmachineState) getModel() : null;
    }

    public void setIdVisibility(boolean visible) {
        addStyleMap("dfd.id.visibility", String.valueOf(visible));
    }

    public double getDefaultWidth() {
        // The wider of the label and the stereotypes, plus W_OFFSET on each side: a label 80 wide
        // gives 100. W_OFFSET is static, so all instances share it.
        return Math.max(getDefaultLabelWidth() + 2 * W_OFFSET, getStereotypesWidth() + 2 * W_OFFSET);
    }
}
