/*
 * Creates and maintains transitions: internal ones held by a state, and ones between two vertices
 * that are filed under the state machine found by climbing from their ends. It manages the guard,
 * moves a transition between state machines and reads a weight tagged value. It also adds the
 * guard, trigger and effect to the removal list. Removal takes the transition out of its state
 * machine before the base removal runs.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuardImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransitionImp;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UBooleanExpression;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.List;

/**
 * UTransitionをラップするクラス。遷移は状態機械の遷移の一つ、または状態の内部遷移です。
 * 重みはタグ付き値で持ちます。
 */
public class SimpleTransition extends SimpleModelElement {
    static final String WEIGHT_TAG = "jude.weight";

    public SimpleTransition(final EntityStore store) {
        super(store);
    }

    public SimpleTransition(final EntityStore store, final UTransition transition) {
        super(store, transition);
    }

    private UTransition transition() {
        return (UTransition) this.modelElement;
    }

    /**
     * stateの内部遷移を作ります。
     */
    public UTransition createTransition(final UState state) {
        final UTransition t = new UTransitionImp();
        // The transition is added with a null namespace; the state keeps it as an internal
        // transition, and it is not put in any state machine's transition list.
        addNew(t, null);
        EntityStore.recordChange(state);
        state.addInternalTransition(t);
        return t;
    }

    /**
     * sourceからtargetへの遷移を、それらの状態機械の遷移として作ります。
     */
    public UTransition createTransition(final UStateVertex source, final UStateVertex target) {
        final UTransition t = new UTransitionImp();
        addNew(t, null);
        EntityStore.recordChange(source);
        EntityStore.recordChange(target);
        t.setSource(source);
        t.setTarget(target);
        // This must follow setSource and setTarget, since getStateMachine climbs from those ends;
        // if no state machine is found, the transition stays out of every list.
        final UStateMachine machine = getStateMachine(t);
        if (machine != null) {
            EntityStore.recordChange(machine);
            machine.addTransition(t);
        }
        return t;
    }

    /**
     * ガード条件を設定します。空ならガードを外し、EntityStoreから消します。
     */
    public void setGuard(final String condition) {
        final UTransition t = transition();
        EntityStore.recordChange(t);
        UGuard guard = t.getGuard();
        // Null or empty text unlinks the guard before removing it. Otherwise an existing guard is
        // reused and only its expression is replaced, so "x > 0" becomes a new UBooleanExpression.
        if (condition == null || condition.length() == 0) {
            if (guard != null) {
                t.setGuard(null);
                EntityStore.recordChange(guard);
                guard.remove();
                this.entityStore.removeEntity(guard);
            }
            return;
        }
        if (guard == null) {
            guard = new UGuardImp();
            this.entityStore.addEntity(guard);
            t.setGuard(guard);
        }
        EntityStore.recordChange(guard);
        guard.setExpression(new UBooleanExpression(condition));
    }

    /**
     * 遷移を状態機械machineの遷移にします。nullなら今の状態機械から外します。
     */
    public void setTransitionsInv(final Object machine) {
        final UTransition t = transition();
        EntityStore.recordChange(t);
        final UStateMachine old = getStateMachine(t);
        // The current machine is left alone when it is the one passed in; machine is cast to
        // UStateMachine, so other types throw ClassCastException.
        if (old != null && old != machine) {
            EntityStore.recordChange(old);
            old.removeTransition(t);
        }
        if (machine != null) {
            EntityStore.recordChange(machine);
            ((UStateMachine) machine).addTransition(t);
        }
    }

    /** 遷移の元(なければ先、内部遷移なら持ち主の状態)から上にたどった状態機械 */
    static UStateMachine getStateMachine(final UTransition t) {
        // The search starts at the source, else the target, else the state owning an internal
        // transition, and climbs container links until a UState reports a state machine. For a
        // source S inside C, S is checked first, then C, then C's container. The result is null
        // when the chain ends without one.
        UStateVertex v = t.getSource() != null ? t.getSource()
            : t.getTarget() != null ? t.getTarget() : t.getInternalTransitionInv();
        while (v != null) {
            if (v instanceof UState && ((UState) v).getStateMachine() != null) {
                return ((UState) v).getStateMachine();
            }
            v = v.getContainer();
        }
        return null;
    }

    /** 重みのタグ付き値、なければnull */
    public UTaggedValue getWeight() {
        return getTaggedValue(WEIGHT_TAG);
    }

    /**
     * ガード、トリガ、効果もEntityStoreから消します。
     */
    protected void collectRemoved(final List gone) {
        super.collectRemoved(gone);
        SimpleState.addRemoved(gone, transition().getGuard());
        SimpleState.addRemoved(gone, transition().getTrigger());
        SimpleState.addRemoved(gone, transition().getEffect());
    }

    /** 状態機械の遷移からも外します。 */
    public void remove() {
        // The transition is taken out of its state machine first, and only then does the base
        // removal run.
        setTransitionsInv(null);
        super.remove();
    }
}
