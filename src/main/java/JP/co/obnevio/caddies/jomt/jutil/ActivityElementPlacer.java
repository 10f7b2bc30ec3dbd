/*
 * Puts an activity node into the partitions under its presentation's centre, one for each swimlane
 * direction, by passing the found partitions and the node's current ones to
 * StateVertexUtil.changePartitions.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Puts an activity node drawn on an activity diagram into the partitions (swimlanes) of both
 * directions that its presentation's centre lies in.
 */
public class ActivityElementPlacer {

    private ActivityElementPlacer() {
    }

    public static void place(EntityStore store, UActivityDiagram diagram, UModelElement model,
            IRectPresentation presentation) {
        // Only state vertices take partitions; any other model element, or a missing presentation,
        // leaves everything as it is.
        if (!(model instanceof UStateVertex) || presentation == null) {
            return;
        }
        UStateVertex vertex = (UStateVertex) model;
        Rectangle2d r = presentation.getBoundsRect();
        // The centre alone picks the lane, so a node that crosses two lanes goes to the one
        // holding its midpoint; e.g. bounds from x 100 to 180 give centre x 140.
        Pnt2d center = new Pnt2d(r.getCenterX(), r.getCenterY());
        // The arguments are the partitions found with horizontal false and then true, followed by
        // the node's current partitions in the same order; both nulls are passed as they stand.
        StateVertexUtil.changePartitions(store, null,
                partitionAt(diagram, center, false), partitionAt(diagram, center, true),
                ActivityDiagramLayout.getPartition(diagram, vertex, false),
                ActivityDiagramLayout.getPartition(diagram, vertex, true), vertex, null);
    }

    /**
     * Null when no swimlane of that direction lies under the point.
     */
    private static UPartition partitionAt(UActivityDiagram diagram, Pnt2d p, boolean horizontal) {
        ISwimlanePresentation lane = ActivityDiagramLayout.getSwimlaneAt(diagram, p, horizontal);
        return lane == null ? null : lane.getPartition();
    }
}
