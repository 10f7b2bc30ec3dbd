/*
 * Wraps submachine states: it creates one in a container and sets or replaces the state machine it
 * refers to, recording every element on both ends of the link.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineStateImp;

/**
 * USubmachineStateをラップするクラス。サブマシン状態とその状態機械は両端でつながります。
 */
public class SimpleSubmachineState extends SimpleCompositeState {

    public SimpleSubmachineState(final EntityStore store) {
        super(store);
    }

    public SimpleSubmachineState(final EntityStore store, final USubmachineState state) {
        super(store, state);
    }

    public USubmachineState createSubmachineState(final UCompositeState container, final UStateMachine machine) {
        final USubmachineState s = new USubmachineStateImp();
        addVertex(s, container);
        // This runs even when machine is null, so the new state then has no submachine.
        setSubmachine(machine);
        return s;
    }

    public void setSubmachine(final UStateMachine machine) {
        final USubmachineState s = (USubmachineState) this.modelElement;
        EntityStore.recordChange(s);
        // The previous machine and the new one are both recorded before the link moves, and a null
        // on either side is skipped.
        if (s.getSubmachine() != null) {
            EntityStore.recordChange(s.getSubmachine());
        }
        if (machine != null) {
            EntityStore.recordChange(machine);
        }
        s.setSubmachine(machine);
    }
}
