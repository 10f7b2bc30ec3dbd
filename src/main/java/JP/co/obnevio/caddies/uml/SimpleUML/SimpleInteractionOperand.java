/*
 * Edits one operand of a combined fragment. It creates the operand inside a fragment, moves nested
 * fragments and messages into it, and exchanges its guard text through parameters. The guard is a
 * constraint whose body holds the text under key "g0", and setParameters creates and registers a
 * guard on first use. Each step records the touched elements in the EntityStore before changing
 * them.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperandImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraintImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

import java.util.Map;

/**
 * UInteractionOperand(結合フラグメントのオペランド)をラップするクラス。
 * パラメータの"g0"はガードの式です。
 */
public class SimpleInteractionOperand extends SimpleInteractionFragment {

    public SimpleInteractionOperand(final EntityStore store) {
        super(store);
    }

    public SimpleInteractionOperand(final EntityStore store, final UInteractionOperand operand) {
        super(store, operand);
    }

    private UInteractionOperand operand() {
        return (UInteractionOperand) this.modelElement;
    }

    public UInteractionOperand createInteractionOperand(final UCombinedFragment fragment) {
        final UInteractionOperand op = new UInteractionOperandImp();
        // The operand is added with a null namespace and is linked only by being added to
        // fragment's operand list.
        addNew(op, null);
        EntityStore.recordChange(fragment);
        fragment.addOperand(op);
        return op;
    }

    /** フラグメントをこのオペランドの中に入れます。 */
    public void addFragment(final UInteractionFragment fragment) {
        EntityStore.recordChange(operand());
        EntityStore.recordChange(fragment);
        // The fragment's current enclosing operand is recorded as well, so the operand it sits in
        // before the move is captured too.
        if (fragment.getEnclosingOperand() != null) {
            EntityStore.recordChange(fragment.getEnclosingOperand());
        }
        operand().addFragment(fragment);
    }

    /** メッセージをこのオペランドの中に入れます。 */
    public void addMessage(final UMessage message) {
        // The link is set from the message side, so only the message is recorded here.
        EntityStore.recordChange(message);
        message.setOperand(operand());
    }

    public Map getParameters() {
        final Map map = super.getParameters();
        final UConstraint g = operand().getGuard();
        // A missing guard, or a guard without a body, reads as the empty string; for example, a
        // fresh operand yields "g0" -> "".
        map.put("g0", g == null || g.getBody() == null ? "" : g.getBody().getBodyString());
        return map;
    }

    public void setParameters(final Map map) {
        // A missing or null "g0" leaves the guard untouched. Any other value, including an empty
        // string, is stored via toString.
        if (map.get("g0") != null) {
            final String text = map.get("g0").toString();
            UConstraint g = operand().getGuard();
            if (g == null) {
                // This operand's first guard is registered in the store and attached, with the
                // operand recorded before the attach.
                g = new UConstraintImp();
                this.entityStore.addEntity(g);
                EntityStore.recordChange(operand());
                operand().setGuard(g);
            }
            // The body is replaced by a new expression rather than edited.
            EntityStore.recordChange(g);
            g.setBody(new UExpression(text));
        }
        super.setParameters(map);
    }
}
