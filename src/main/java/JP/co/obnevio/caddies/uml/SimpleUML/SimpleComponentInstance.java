/*
 * Wraps a component instance and sets the node instance it sits on.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;

/**
 * UComponentInstanceをラップするクラス。
 */
public class SimpleComponentInstance extends SimpleObject {

    public SimpleComponentInstance(final EntityStore store, final UComponentInstance instance) {
        super(store, instance);
    }

    /** コンポーネントインスタンスをノードインスタンスに置きます(両端)。 */
    public void setNodeInstance(final UNodeInstance node) {
        final UComponentInstance ci = (UComponentInstance) this.modelElement;
        EntityStore.recordChange(ci);
        // The old node instance if any, and the new one if not null, are recorded before the link
        // moves, so a null node detaches the instance after recording only the old side.
        if (ci.getNodeInstance() != null) {
            EntityStore.recordChange(ci.getNodeInstance());
        }
        if (node != null) {
            EntityStore.recordChange(node);
        }
        ci.setNodeInstance(node);
    }
}
