package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;

/**
 * Activity diagram steps shared by the commands that create states on it.
 */
public class ActivityDiagramUtil {

    private ActivityDiagramUtil() {
    }

    /**
     * Registers a new object flow state in the partitions of the swimlanes under its presentation,
     * the vertical lane and the horizontal one, as the other states of an activity diagram are.
     */
    public static void addObjectFlowState(EntityStore doc, UActivityDiagram diagram,
            UObjectFlowState state, IObjectFlowStatePresentation presentation) {
        // The vertical lane is looked up first, then the horizontal one. The state joins each lane
        // found that has a partition, so it may end up in two partitions, one or none.
        for (boolean horizontal : new boolean[] {false, true}) {
            ISwimlanePresentation lane = ActivityDiagramLayout.findSwimlane(diagram, presentation, horizontal);
            if (lane != null && lane.getPartition() != null) {
                new SimplePartition(doc, lane.getPartition()).addContent(state);
            }
        }
    }
}
