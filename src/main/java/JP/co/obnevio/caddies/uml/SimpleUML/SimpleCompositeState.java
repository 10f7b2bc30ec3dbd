/*
 * Wraps a composite state. It creates composite states under a container, moves vertices into this
 * state and finds initial and history pseudostates among the direct subvertices. It also maps the
 * orthogonal flag to and from the "o0" parameter entry.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

import java.util.Iterator;
import java.util.Map;

/**
 * UCompositeStateをラップするクラス。サブ頂点はコンテナと両端でつながります。
 * パラメータの"o0"は直交(並行)状態かどうかです。
 */
public class SimpleCompositeState extends SimpleState {

    public SimpleCompositeState() {
        super();
    }

    public SimpleCompositeState(final EntityStore store) {
        super(store);
    }

    public SimpleCompositeState(final EntityStore store, final UCompositeState state) {
        super(store, state);
    }

    private UCompositeState composite() {
        return (UCompositeState) this.modelElement;
    }

    /**
     * containerの下に複合状態を作ります。
     */
    public UCompositeState createCompositeState(final UCompositeState container) {
        final UCompositeState s = new UCompositeStateImp();
        // Creation and placement under the container both go through addVertex.
        addVertex(s, container);
        return s;
    }

    /**
     * stateをこの複合状態のサブ頂点にします。前のコンテナからは外れます。
     */
    public void addSubvertex(final UStateVertex vertex) {
        // Everything touched is recorded first: this state, the vertex, and its old container when
        // there is one. Then the vertex is taken out of the old container before being added here.
        EntityStore.recordChange(composite());
        EntityStore.recordChange(vertex);
        if (vertex.getContainer() != null) {
            EntityStore.recordChange(vertex.getContainer());
            vertex.getContainer().removeSubvertex(vertex);
        }
        composite().addSubvertex(vertex);
    }

    /**
     * Passes a composite state on to the vertex version, so both overloads share the same
     * detach-then-add steps.
     */
    public void addSubvertex(final UCompositeState state) {
        addSubvertex((UStateVertex) state);
    }

    /** 直下の開始疑似状態、なければnull */
    public UStateVertex getInitialState() {
        return find(composite(), UPseudostateKind.INITIAL);
    }

    /**
     * A null state gives false, since find returns null for it.
     */
    public boolean hasInitialState(final Object state) {
        return find((UCompositeState) state, UPseudostateKind.INITIAL) != null;
    }

    /** 直下に履歴(深い、浅い)の疑似状態があるか */
    public boolean hasHistory(final Object state) {
        return find((UCompositeState) state, UPseudostateKind.DEEP_HISTORY) != null
            || find((UCompositeState) state, UPseudostateKind.SHALLOW_HISTORY) != null;
    }

    /**
     * Looks only at direct subvertices, in their stored order, and returns the first pseudostate
     * of that kind; a null state or no match gives null.
     */
    private static UStateVertex find(final UCompositeState state, final UPseudostateKind kind) {
        if (state == null) {
            return null;
        }
        for (Iterator it = state.getSubvertexes().iterator(); it.hasNext();) {
            final Object v = it.next();
            if (v instanceof UPseudostate && kind.equals(((UPseudostate) v).getKind())) {
                return (UStateVertex) v;
            }
        }
        return null;
    }

    public Map getParameters() {
        final Map map = super.getParameters();
        // The flag is boxed as a Boolean, the type setParameters expects back.
        map.put("o0", Boolean.valueOf(composite().isOrthogonal()));
        return map;
    }

    public void setParameters(final Map map) {
        // Only a Boolean value is applied; a missing entry, or a string such as "true", leaves the
        // flag unchanged.
        if (map.get("o0") instanceof Boolean) {
            EntityStore.recordChange(composite());
            composite().setOrthogonal(((Boolean) map.get("o0")).booleanValue());
        }
        super.setParameters(map);
    }
}
