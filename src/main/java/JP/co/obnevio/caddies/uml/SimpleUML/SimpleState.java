/*
 * Wraps states: it creates simple states without a container, replaces entry, exit and do actions,
 * and points transitions at the wrapped state. Replacing an action deletes the old one from the
 * entity store, and a parameter map can rename, create or clear the entry action. The static
 * helpers are shared with the pseudostate, diagram and transition wrappers. collectVertex gathers
 * a vertex's transitions, actions and nested vertices into a removal list, and detachTransitions
 * uses that gathering to pull every transition found out of its state machine. Removal detaches
 * the transitions first, then runs the base removal.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * UStateをラップするクラス。入場、退場、実行のアクションと、遷移を扱います。
 */
public class SimpleState extends SimpleModelElement {

    public SimpleState() {
        super();
    }

    public SimpleState(final EntityStore store) {
        super(store);
    }

    public SimpleState(final EntityStore store, final UState state) {
        super(store, state);
    }

    private UState state() {
        return (UState) this.modelElement;
    }

    /**
     * コンテナを持たない単純状態を作ります(オブジェクトフロー状態の状態など)。
     */
    public UState createState(final String name) {
        final UState s = new USimpleStateImp();
        // The state is placed with a null container, and the name is then set through this
        // wrapper.
        addVertex(s, null);
        setName(name);
        return s;
    }

    public void setEntry(final UAction action) {
        EntityStore.recordChange(state());
        // This must run before setEntry: afterwards getEntry returns the new action and the old
        // one could no longer be found, so it would never be deleted.
        removeAction(state().getEntry(), action);
        state().setEntry(action);
    }

    public void setExit(final UAction action) {
        EntityStore.recordChange(state());
        removeAction(state().getExit(), action);
        state().setExit(action);
    }

    public void setDoActivity(final UAction action) {
        EntityStore.recordChange(state());
        removeAction(state().getDoActivity(), action);
        state().setDoActivity(action);
    }

    /**
     * パラメータ "e7" は入場アクションの名前です。空なら入場アクションを消し、無ければ作ります。
     */
    public void setParameters(final Map map) {
        final Object entry = map.get("e7");
        // There are four cases for "e7". Empty text clears the entry, and text with an existing
        // entry renames that entry. Text with no entry creates an action in the state's namespace,
        // so "init" gives a new entry named "init". An absent or null key leaves the entry alone,
        // and super.setParameters then handles the rest of the map.
        if (entry != null && entry.toString().length() == 0) {
            setEntry(null);
        } else if (entry != null && state().getEntry() != null) {
            EntityStore.recordChange(state().getEntry());
            state().getEntry().setNameString(entry.toString());
        } else if (entry != null) {
            final SimpleAction action = new SimpleAction(this.entityStore);
            final UAction created = action.createAction(state().getNamespace());
            action.setName(entry.toString());
            setEntry(created);
        }
        super.setParameters(map);
    }

    /** 置き換えられたアクションをEntityStoreから消します。 */
    private void removeAction(final UAction old, final UAction action) {
        // The old != action check keeps an action that is being set again, and the contains check
        // skips actions the entity store does not hold.
        if (old != null && old != action && this.entityStore.contains(old)) {
            EntityStore.recordChange(old);
            old.remove();
            this.entityStore.removeEntity(old);
        }
    }

    public void addIncoming(final UTransition transition) {
        EntityStore.recordChange(state());
        EntityStore.recordChange(transition);
        // The previous target, if any, is recorded along with the state and the transition before
        // the target is changed; addOutgoing does the same for the source end.
        if (transition.getTarget() != null) {
            EntityStore.recordChange(transition.getTarget());
        }
        transition.setTarget(state());
    }

    public void addOutgoing(final UTransition transition) {
        EntityStore.recordChange(state());
        EntityStore.recordChange(transition);
        if (transition.getSource() != null) {
            EntityStore.recordChange(transition.getSource());
        }
        transition.setSource(state());
    }

    /**
     * 遷移とアクションもEntityStoreから消します。
     */
    protected void collectRemoved(final List gone) {
        super.collectRemoved(gone);
        collectVertex(gone, state());
    }

    /**
     * 遷移を状態機械からも外してから消します。
     */
    public void remove() {
        detachTransitions(this.entityStore, state());
        super.remove();
    }

    /** 頂点(と中の頂点)につながる遷移を、それぞれの状態機械の遷移から外します。 */
    static void detachTransitions(final EntityStore store, final UStateVertex v) {
        // The list is built only to find the transitions: the actions and vertices in it are
        // ignored, and each UTransition is taken out of its state machine through
        // SimpleTransition.setTransitionsInv(null).
        final List gone = new ArrayList();
        collectVertex(gone, v);
        for (Iterator it = gone.iterator(); it.hasNext();) {
            final Object o = it.next();
            if (o instanceof UTransition) {
                new SimpleTransition(store, (UTransition) o).setTransitionsInv(null);
            }
        }
    }

    static void collectVertex(final List gone, final UStateVertex v) {
        // The incoming transitions are copied into a new list, so adding the outgoing and internal
        // transitions never changes the vertex's own collections.
        final List transitions = new ArrayList(v.getIncomings());
        transitions.addAll(v.getOutgoings());
        if (v instanceof UState) {
            final UState s = (UState) v;
            transitions.addAll(s.getInternalTransitions());
            addRemoved(gone, s.getEntry());
            addRemoved(gone, s.getExit());
            addRemoved(gone, s.getDoActivity());
        }
        for (Iterator it = transitions.iterator(); it.hasNext();) {
            final UTransition t = (UTransition) it.next();
            addRemoved(gone, t);
            addRemoved(gone, t.getGuard());
            addRemoved(gone, t.getTrigger());
            addRemoved(gone, t.getEffect());
        }
        if (v instanceof UCompositeState) {
            // Nested vertices are added and walked recursively, so the recursion goes as deep as
            // the state nesting.
            for (Iterator it = ((UCompositeState) v)
                .getSubvertexes().iterator(); it.hasNext();) {
                final UStateVertex sub = (UStateVertex) it.next();
                addRemoved(gone, sub);
                collectVertex(gone, sub);
            }
        }
    }

    static void addRemoved(final List gone, final Object element) {
        // Anything that is not a UModelElement, including null, is ignored, so callers can pass
        // optional parts such as a missing guard directly.
        if (element instanceof UModelElement) {
            SimpleModelElement.addRemoved(gone, (UModelElement) element);
        }
    }
}
