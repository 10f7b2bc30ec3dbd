/*
 * Creates an action state inside a composite state and gives it an uninterpreted entry action,
 * built by a separate SimpleAction that has no namespace.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;

/**
 * UActionState(アクティビティ図のアクション)をラップするクラス。
 */
public class SimpleActionState extends SimpleState {

    public SimpleActionState(final EntityStore store) {
        super(store);
    }

    public SimpleActionState(final EntityStore store, final UActionState state) {
        super(store, state);
    }

    /** アクションと、その名前を持つ入場アクションを作ります。 */
    public UActionState createActionState(final UCompositeState container) {
        final UActionState s = new UActionStateImp();
        addVertex(s, container);
        // setEntry takes no state argument, so it acts on whatever element this wrapper holds
        // after addVertex.
        setEntry(new SimpleAction(this.entityStore).createAction(null));
        return s;
    }
}
