package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagramImp;

import java.util.Iterator;
import java.util.List;

/**
 * An activity diagram; its state machine is an activity graph.
 */
public class UActivityDiagramImp extends UStateChartDiagramImp implements UActivityDiagram {
	private static final long serialVersionUID = -3212806316400311958L;

	public UActivityGraph getActivityGraph() {
		// Throws ClassCastException if the state machine is not an activity graph.
		return (UActivityGraph) getStateMachine();
	}

	public int getHorizontalMaxLevel() {
		return maxLevel(false);
	}

	public int getVerticalMaxLevel() {
		return maxLevel(true);
	}

	/**
	 * The depth of the nested partitions under the dimension partitions of the given axis: the
	 * first dimension partition is vertical, the second horizontal.
	 */
	private int maxLevel(boolean vertical) {
		UActivityGraph graph = getActivityGraph();
		if (graph == null) {
			return 0;
		}
		int dimension = 0;
		for (Iterator it = graph.getPartitions().iterator(); it.hasNext();) {
			UPartition partition = (UPartition) it.next();
			// Only top-level dimension partitions count. Nested and non-dimension partitions are
			// skipped.
			if (partition.getSuperPartition() != null || !partition.isDimension()) {
				continue;
			}
			// The first top-level dimension answers the vertical query and the second the
			// horizontal one. Later dimensions are never read, and with only one dimension the
			// horizontal depth is 0.
			if ((dimension == 0) == vertical) {
				return depth(partition.getSubGroup());
			}
			dimension++;
		}
		return 0;
	}

	private static int depth(List partitions) {
		int max = 0;
		for (Iterator it = partitions.iterator(); it.hasNext();) {
			// A partition without subpartitions counts as 1. So an empty list gives 0, and one
			// level of leaf partitions gives 1.
			max = Math.max(max, 1 + depth(((UPartition) it.next()).getSubGroup()));
		}
		return max;
	}
}
