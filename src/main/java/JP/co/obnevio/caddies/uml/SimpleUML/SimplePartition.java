/*
 * Wraps an activity-graph partition and lets callers place elements into it; the partition and the
 * added element are each passed to EntityStore.recordChange before the partition's content is
 * changed.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * UPartition(アクティビティ図のパーティション)をラップするクラス。
 */
public class SimplePartition extends SimpleModelElement {

    public SimplePartition(final EntityStore store, final UPartition partition) {
        super(store, partition);
    }

    /**
     * 頂点をパーティションの内容に加えます。
     */
    public void addContent(final UModelElement element) {
        // Only state vertices are accepted: the cast below throws ClassCastException for any other
        // UModelElement.
        EntityStore.recordChange(this.modelElement);
        EntityStore.recordChange(element);
        ((UPartition) this.modelElement).addContent((UStateVertex) element);
    }
}
