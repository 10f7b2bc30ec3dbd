/*
 * Draws a transition or flow between two vertices and keeps an optional weight label as its
 * composite child. The weight label is saved in and restored from the same state table as the rest
 * of the relation, ahead of the superclass's entries. A flow counts as an object flow when either
 * end is an object node.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import java.util.Hashtable;


/**
 * A transition or a flow between two vertices, with a weight label on object flows.
 */
public class TransitionPresentation extends BinaryRelationPresentation implements ITransitionPresentation {

    static final long serialVersionUID = 382846730905117230L;

    protected ILabelPresentation weightPresentation = null;

    public ILabelPresentation getWeightPresentation() {
        return weightPresentation;
    }

    public void setWeightPresentation(ILabelPresentation label) {
        // The change is flagged before the field is replaced; only a LabelPresentation is told its
        // composite parent, and any other implementation is stored as is.
        setChanged();
        weightPresentation = label;
        if (label instanceof LabelPresentation) {
            ((LabelPresentation) label).setCompositeParent(this);
        }
    }

    public void storeState(Hashtable state) {
        // The key "weightPresentation" must match the one restoreState reads.
        putOrNull(state, "weightPresentation", weightPresentation);
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        weightPresentation = (ILabelPresentation) getOrNull(state, "weightPresentation", weightPresentation);
        super.restoreState(state);
    }

    public void setSourcePresentation(IActionStatePresentation source) {
        super.setSourcePresentation(source);
    }

    public void setTargetPresentation(IActionStatePresentation target) {
        super.setTargetPresentation(target);
    }

    /** A flow from or to an object node. */
    public boolean isObjectFlow() {
        // A flow from an action state into an object flow state is an object flow, because the
        // target qualifies even though the source does not.
        return isObjectNode(getSourcePresentation()) || isObjectNode(getTargetPresentation());
    }

    private static boolean isObjectNode(Object p) {
        // An end qualifies by its presentation type or by a UML model that is a UObjectFlowState;
        // a null end matches neither instanceof test and gives false.
        return p instanceof IObjectFlowStatePresentation
                || (p instanceof JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation
                    && ((JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation) p).getModel() instanceof UObjectFlowState);
    }
}
