/*
 * Wraps subactivity states: it creates one inside a container and can link an activity graph as
 * its submachine through the inherited setter.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;

/**
 * USubactivityState(アクティビティを呼ぶアクション、DFDのプロセス)をラップするクラス。
 */
public class SimpleSubactivityState extends SimpleSubmachineState {

    public SimpleSubactivityState(final EntityStore store) {
        super(store);
    }

    public SimpleSubactivityState(final EntityStore store, final USubactivityState state) {
        super(store, state);
    }

    public USubactivityState createSubactivityState(final UCompositeState container, final UActivityGraph graph) {
        final USubactivityState s = new USubactivityStateImp();
        addVertex(s, container);
        // A null graph leaves the new state without a submachine.
        if (graph != null) {
            setSubmachine(graph);
        }
        return s;
    }

    public void setSubmachine(final Object machine) {
        // Any object is accepted but cast to UStateMachine, so a non-machine argument throws
        // ClassCastException; null passes the cast.
        setSubmachine((UStateMachine) machine);
    }
}
