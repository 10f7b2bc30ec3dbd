/*
 * Creates and wraps pseudostates of four kinds, each built without a container by one private
 * helper that places the vertex and then sets its kind. Removal first pulls the connected
 * transitions out of their state machines and then runs the base removal. collectRemoved adds
 * those transitions and their guards, triggers and effects to the removal list. Names can be given
 * as a UName or as a number.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostateImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

import java.util.List;

/**
 * UPseudostateをラップするクラス。作った疑似状態は、呼び出し側がコンテナに置きます。
 */
public class SimplePseudoState extends SimpleModelElement {

    public SimplePseudoState(final EntityStore store) {
        super(store);
    }

    public SimplePseudoState(final EntityStore store, final UPseudostate state) {
        super(store, state);
    }

    private UPseudostate create(final UPseudostateKind kind) {
        // Shared by the four create methods: the vertex is placed with a null container, then its
        // kind is set.
        final UPseudostate p = new UPseudostateImp();
        addVertex(p, null);
        p.setKind(kind);
        return p;
    }

    public UPseudostate createInitialState() {
        return create(UPseudostateKind.INITIAL);
    }

    public UPseudostate createDeepHistory() {
        return create(UPseudostateKind.DEEP_HISTORY);
    }

    public UPseudostate createChoice() {
        return create(UPseudostateKind.CHOICE);
    }

    /**
     * Produces a pseudostate of kind JUNCTION.
     */
    public UPseudostate createDecision() {
        return create(UPseudostateKind.JUNCTION);
    }

    /** 遷移も状態機械から外し、EntityStoreから消します。 */
    public void remove() {
        SimpleState.detachTransitions(this.entityStore, (UPseudostate) this.modelElement);
        super.remove();
    }

    protected void collectRemoved(final List gone) {
        super.collectRemoved(gone);
        SimpleState.collectVertex(gone, (UPseudostate) this.modelElement);
    }

    public void setName(final UName name) {
        // A null UName becomes the empty name rather than failing.
        setName(name == null ? "" : name.getName());
    }

    public void setName(final int number) {
        // The number is stored as its decimal text, so 3 becomes "3".
        setName(String.valueOf(number));
    }
}
