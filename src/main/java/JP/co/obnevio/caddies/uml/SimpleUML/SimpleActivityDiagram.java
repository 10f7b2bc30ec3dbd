/*
 * Creates activity diagrams. The new diagram is added to the namespace, its type string is set,
 * and a new activity graph is attached as its state machine. On removal, the graph's partitions
 * are collected along with the elements that the base class gathers.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraphImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.Iterator;
import java.util.List;

/**
 * アクティビティ図(DFD、フローチャートも)をラップするクラス。図はアクティビティグラフを持ちます。
 */
public class SimpleActivityDiagram extends SimpleStateChartDiagram {

    public SimpleActivityDiagram(final EntityStore store) {
        super(store);
    }

    public SimpleActivityDiagram(final EntityStore store, final UDiagram diagram) {
        super(store, diagram);
    }

    public UDiagram createDiagram(final UNamespace namespace) {
        final UActivityDiagram d = new UActivityDiagramImp();
        addNew(d, namespace);
        // The type string is set after addNew, once the diagram is the wrapped element.
        setDiagramType("Activity Diagram");
        // Each diagram gets its own new activity graph, placed in the same namespace.
        setStateMachine(d, new UActivityGraphImp(), namespace);
        return d;
    }

    public UDiagram createDiagram(final UModelElement parent) {
        // A parent that is not a namespace throws ClassCastException.
        return createDiagram((UNamespace) parent);
    }

    /** パーティションも消します。 */
    protected void collectRemoved(final List gone) {
        super.collectRemoved(gone);
        // The cast requires the wrapped diagram to be an activity diagram; when it has no graph,
        // only the base class's elements are collected.
        final UActivityGraph g = ((UActivityDiagram) this.uDiagram).getActivityGraph();
        if (g != null) {
            for (Iterator it = g.getPartitions().iterator(); it.hasNext();) {
                addRemoved(gone, (UModelElement) it.next());
            }
        }
    }
}
