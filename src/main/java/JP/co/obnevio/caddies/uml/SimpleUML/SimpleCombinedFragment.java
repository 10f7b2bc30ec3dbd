/*
 * Wraps a combined fragment and its operands. It reports an operand's position and empties every
 * operand. It adds operands and their guards to the objects removed with the fragment, and it maps
 * the operator to and from the "o1" parameter entry.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperatorKind;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * UCombinedFragment(結合フラグメント)をラップするクラス。パラメータの"o1"は演算子です。
 */
public class SimpleCombinedFragment extends SimpleInteractionFragment {

    public SimpleCombinedFragment(final EntityStore store) {
        super(store);
    }

    public SimpleCombinedFragment(final EntityStore store, final UCombinedFragment fragment) {
        super(store, fragment);
    }

    private UCombinedFragment combined() {
        return (UCombinedFragment) this.modelElement;
    }

    /**
     * Gives -1 when the operand does not belong to this fragment.
     */
    public int getOperandIndex(final UInteractionOperand operand) {
        return combined().getOperands().indexOf(operand);
    }

    /**
     * オペランドの中のフラグメントを外に出し、オペランドを空にします。
     */
    public void removeAllChildElementsInOperands() {
        for (Iterator it = combined().getOperands().iterator(); it.hasNext();) {
            final UInteractionOperand op = (UInteractionOperand) it.next();
            // The operands themselves stay in place; only their contents are taken out, and each
            // operand and child is recorded first.
            EntityStore.recordChange(op);
            // The loop walks a copy so that removing from the operand does not disturb the list
            // being walked.
            for (Iterator f = new ArrayList(op.getFragments()).iterator(); f.hasNext();) {
                final UInteractionFragment child = (UInteractionFragment) f.next();
                EntityStore.recordChange(child);
                op.removeFragment(child);
            }
        }
    }

    /**
     * オペランドとその中身もEntityStoreから消します。
     */
    protected void collectRemoved(final List gone) {
        super.collectRemoved(gone);
        for (Iterator it = combined().getOperands().iterator(); it.hasNext();) {
            final UInteractionOperand op = (UInteractionOperand) it.next();
            addRemoved(gone, op);
            // Each operand's guard is collected together with the operand.
            addRemoved(gone, op.getGuard());
        }
    }

    public Map getParameters() {
        final Map map = super.getParameters();
        map.put("o1", combined().getOperator());
        return map;
    }

    public void setParameters(final Map map) {
        // A missing or null "o1" leaves the operator unchanged; otherwise Kinds.of turns the value
        // into an operator kind before it is stored.
        if (map.get("o1") != null) {
            EntityStore.recordChange(combined());
            combined().setOperator((UInteractionOperatorKind) Kinds.of(UInteractionOperatorKind.class, map.get("o1")));
        }
        // The superclass reads the rest of the map after the operator is set.
        super.setParameters(map);
    }
}
