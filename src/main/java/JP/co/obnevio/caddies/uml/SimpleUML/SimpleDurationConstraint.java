/*
 * Creates a duration constraint spanning two messages and attaches it to each message's constraint
 * list. The new constraint is registered in the EntityStore and bound to this wrapper before
 * either message is changed.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraintImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;

/**
 * UDurationConstraint(二つのメッセージの間の時間制約)をラップするクラス。
 */
public class SimpleDurationConstraint extends SimpleConstraint {

    public SimpleDurationConstraint(final EntityStore store) {
        super(store);
    }

    public SimpleDurationConstraint(final EntityStore store, final UDurationConstraint constraint) {
        super(store, constraint);
    }

    /**
     * from と to のメッセージを制約する時間制約を作ります。
     */
    public UDurationConstraint createDurationConstraint(final UMessage from, final UMessage to) {
        final UDurationConstraint c = new UDurationConstraintImp();
        this.entityStore.addEntity(c);
        setElement(c);
        EntityStore.recordChange(from);
        from.addConstraint(c);
        // A null to, or a to identical to from, leaves the constraint attached to the first
        // message only, so one message never gets it twice. from itself must not be null.
        if (to != null && to != from) {
            EntityStore.recordChange(to);
            to.addConstraint(c);
        }
        return c;
    }
}
