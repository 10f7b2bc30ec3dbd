package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;

import java.util.List;

/**
 * Moves states and activity nodes between composite states and between the partitions
 * (swimlanes) of an activity diagram. The model records the changes in the store's transaction.
 */
public class StateVertexUtil {

    private StateVertexUtil() {
    }

    /** Makes the vertex a subvertex of the composite state, taking it from its former container. */
    public static void moveToCompositeState(EntityStore store, UCompositeState state, UStateVertex vertex) {
        UCompositeState old = vertex.getContainer();
        // Already in that container (both null included), so nothing changes.
        if (old == state) {
            return;
        }
        // A null old container means the vertex was top-level; a null state only takes it out of
        // the old one.
        if (old != null) {
            old.removeSubvertex(vertex);
        }
        if (state != null) {
            state.addSubvertex(vertex);
        }
    }

    /**
     * Takes the vertex out of the partitions it left (of the two dimensions of the diagram) and
     * puts it into the partitions it entered; a null partition stands for none.
     */
    public static void changePartitions(EntityStore store, List presentations, UPartition newFirst, UPartition newSecond,
            UPartition oldFirst, UPartition oldSecond, UStateVertex vertex, Vec2d vector) {
        // A partition the vertex stays in is left alone, so the vertex is never removed from it
        // and added back.
        if (oldFirst != null && oldFirst != newFirst) {
            oldFirst.removeContent(vertex);
        }
        if (oldSecond != null && oldSecond != newSecond) {
            oldSecond.removeContent(vertex);
        }
        // Checking the contents keeps the vertex from being added twice to a partition it is
        // already in.
        if (newFirst != null && !newFirst.getContents().contains(vertex)) {
            newFirst.addContent(vertex);
        }
        if (newSecond != null && !newSecond.getContents().contains(vertex)) {
            newSecond.addContent(vertex);
        }
    }
}
