/*
 * Wraps a final state and creates new ones. createFinalState builds a UFinalStateImp, passes it
 * with the target composite state to the inherited addVertex and returns it. All other behaviour
 * comes from SimpleState.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalStateImp;

/**
 * UFinalStateをラップするクラス。
 */
public class SimpleFinalState extends SimpleState {

    public SimpleFinalState(final EntityStore store) {
        super(store);
    }

    public SimpleFinalState(final EntityStore store, final UFinalState state) {
        super(store, state);
    }

    public UFinalState createFinalState(final UCompositeState container) {
        final UFinalState s = new UFinalStateImp();
        addVertex(s, container);
        return s;
    }
}
