package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * What the elements of a process diagram stand on: a sub process, a report or an action state has
 * a dependency to its base tagged "jude.atlie.base" = "true" (the classifier of the process or of
 * the report, or the operation that the action calls).
 */
public class AtlieElementUtil {

    public static final String BASE = "jude.atlie.base";

    private AtlieElementUtil() {
    }

    /** The classifier whose process a sub process runs; null when it has none. */
    public static UClassifier getBaseClassifier(UModelElement element) {
        UModelElement base = getBase(element);
        return base instanceof UClassifier ? (UClassifier) base : null;
    }

    /** The classifier of the report that a report element makes; null when it has none. */
    public static UClassifier getReportClassifier(UModelElement element) {
        // A report's base is found the same way as a sub process's: the first tagged dependency
        // that has a supplier.
        return getBaseClassifier(element);
    }

    /** The operation that an action state calls; null when it has none. */
    public static UOperation getActionOperation(UActionState state) {
        UModelElement base = getBase(state);
        // A base that is not an operation gives null, not an exception.
        return base instanceof UOperation ? (UOperation) base : null;
    }

    /**
     * The activity graphs of the classifier's process and, below them, those of the sub processes
     * they run, each once: the graphs a sub process of the classifier stands above.
     */
    public static List collectSubgraphs(UClassifier classifier) {
        List graphs = new ArrayList();
        collectSubgraphs(classifier, graphs, new HashSet());
        return graphs;
    }

    private static void collectSubgraphs(UClassifier classifier, List graphs, Set seen) {
        // The seen set stops cycles: a sub process that runs a classifier already visited adds
        // nothing. A sub process with no base stops here too.
        if (classifier == null || !seen.add(classifier)) {
            return;
        }
        for (Iterator it = classifier.getOwnedElements().iterator(); it.hasNext();) {
            Object owned = it.next();
            if (!(owned instanceof UActivityGraph)) {
                continue;
            }
            UActivityGraph graph = (UActivityGraph) owned;
            // Depth first: a graph comes before the graphs of the sub processes it runs.
            graphs.add(graph);
            // A graph whose top is not a composite state adds only itself.
            if (graph.getTop() instanceof UCompositeState) {
                for (Iterator v = ((UCompositeState) graph.getTop()).getSubvertexes(true).iterator(); v.hasNext();) {
                    UModelElement vertex = (UModelElement) v.next();
                    if (AtlieDiagramUtil.isSubProcessElement(vertex)) {
                        collectSubgraphs(getBaseClassifier(vertex), graphs, seen);
                    }
                }
            }
        }
    }

    private static UModelElement getBase(UModelElement element) {
        if (element == null) {
            return null;
        }
        for (Iterator it = element.getClientDependencys().iterator(); it.hasNext();) {
            UDependency dependency = (UDependency) it.next();
            // The first tagged dependency with a supplier wins; its other suppliers and any later
            // dependencies are ignored.
            if (AtlieDiagramUtil.hasTag(dependency, BASE) && !dependency.getSupplier().isEmpty()) {
                return (UModelElement) dependency.getSupplier().get(0);
            }
        }
        return null;
    }
}
