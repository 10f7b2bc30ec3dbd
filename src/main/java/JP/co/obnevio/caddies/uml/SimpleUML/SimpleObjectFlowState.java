/*
 * Wraps an object flow state, creating plain nodes, data stores and external entities under an
 * optional composite-state container. Node properties are kept as tagged values named NODE plus a
 * kind. Empty or UNSPECIFIED input deletes the tag instead of storing it. The static label readers
 * turn a tagged value back into display form. On removal, a type that belongs only to this node is
 * removed as well.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.List;

/**
 * UObjectFlowState(オブジェクトノード、DFDのデータストアと外部エンティティ)をラップするクラス。
 * オブジェクトノードの性質はタグ付き値で持ちます。
 */
public class SimpleObjectFlowState extends SimpleState {
    /**
     * Display text for an unset property. setNodeValue also treats this text as a request to clear
     * the property.
     */
    static final String UNSPECIFIED = "<<Unspecified>>";
    /**
     * Prefix for node-property tag names. For example, the ordering property is stored under NODE
     * + "ordering".
     */
    static final String NODE = "jude.uml.objectnode.";

    public SimpleObjectFlowState(final EntityStore store) {
        super(store);
    }

    public SimpleObjectFlowState(final EntityStore store, final UObjectFlowState state) {
        super(store, state);
    }

    /**
     * Through addVertex and addNew, the wrapper now refers to the new state, which is registered
     * in the store but placed in no namespace.
     */
    public UObjectFlowState createObjectFlowState(final UCompositeState container) {
        final UObjectFlowState s = new UObjectFlowStateImp();
        addVertex(s, container);
        return s;
    }

    /** DFDのデータストア(それを示すタグ付き値が"true") */
    public UObjectFlowState createDataStore(final Object container) {
        final UObjectFlowState s = createObjectFlowState((UCompositeState) container);
        setTaggedValue("jude.dfd.kind.datastore", "true");
        return s;
    }

    /** DFDの外部エンティティ(それを示すタグ付き値が"true") */
    public UObjectFlowState createExternalEntity(final UCompositeState container) {
        final UObjectFlowState s = createObjectFlowState(container);
        setTaggedValue("jude.dfd.kind.external_entity", "true");
        return s;
    }

    public void setOrdering(final String value) {
        setNodeValue("ordering", value);
    }

    public void setUpperBound(final String value) {
        setNodeValue("upperbound", value);
    }

    public void setControl(final boolean flag) {
        // Stores "true" or "false". getControlValue also accepts "control".
        setNodeValue("control", String.valueOf(flag));
    }

    public void setEffect(final String value) {
        setNodeValue("effect", value);
    }

    public void setStream(final String value) {
        setNodeValue("stream", value);
    }

    /** 未指定の値ならタグ付き値を消します。 */
    private void setNodeValue(final String kind, final String value) {
        if (value == null || value.length() == 0 || UNSPECIFIED.equals(value)) {
            removeTaggedValue(NODE + kind);
        } else {
            setTaggedValue(NODE + kind, value);
        }
    }

    /**
     * Returns null when the tagged value or its value is missing, so callers can pick their own
     * default.
     */
    private static String body(final UTaggedValue tv) {
        return tv == null || tv.getValue() == null ? null : tv.getValue().getBody();
    }

    /**
     * A missing value or an empty string is shown as UNSPECIFIED.
     */
    private static Object label(final UTaggedValue tv) {
        final String b = body(tv);
        return b == null || b.length() == 0 ? UNSPECIFIED : b;
    }

    public static Object getOrderingLabel(final UTaggedValue tv) {
        return label(tv);
    }

    public static Object getEffectLabel(final UTaggedValue tv) {
        return label(tv);
    }

    public static Object getStreamLabel(final UTaggedValue tv) {
        return label(tv);
    }

    /**
     * Unlike the other labels, a missing value gives "", while an empty body is returned as it is.
     */
    public static String getUpperBoundLabel(final UTaggedValue tv) {
        final String b = body(tv);
        return b == null ? "" : b;
    }

    public static boolean getControlValue(final UTaggedValue tv) {
        final String b = body(tv);
        return "true".equals(b) || "control".equals(b);
    }

    public static boolean getExceptionValue(final UTaggedValue tv) {
        return "true".equals(body(tv));
    }

    /**
     * 型(状態にあるクラス)がこのノードだけのものなら、それも消します。
     */
    protected void collectRemoved(final List gone) {
        super.collectRemoved(gone);
        final UClassifierInState type = ((UObjectFlowState) this.modelElement).getType();
        if (type != null && type.getTypeInv().size() <= 1) {
            addRemoved(gone, type);
        }
    }

    public void remove() {
        super.remove();
    }
}
