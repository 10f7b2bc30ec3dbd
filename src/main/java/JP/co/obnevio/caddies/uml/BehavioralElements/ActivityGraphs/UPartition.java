package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * A partition (swimlane) of an activity graph, with the vertexes that it holds and its nested
 * partitions.
 */
public interface UPartition extends UModelElement {
	/**
	 * The activity graph that lists this partition among its partitions.
	 */
	UActivityGraph getActivityGraph();

	/**
	 * Setting the graph also moves this partition from the old graph's partitions to the new
	 * graph's.
	 */
	void setActivityGraph(UActivityGraph graph);

	List getContents();

	void addContent(UStateVertex vertex);

	void removeContent(UStateVertex vertex);

	List<UPartition> getSubGroup();

	/**
	 * Adding a sub group also makes this partition its super partition. A duplicate is ignored.
	 */
	void addSubGroup(UPartition partition);

	void removeSubGroup(UPartition partition);

	UPartition getSuperPartition();

	/**
	 * Setting the super partition also moves this partition between the two parents' sub groups.
	 */
	void setSuperPartition(UPartition partition);

	/**
	 * Whether this partition is a dimension (a top partition standing for a whole axis).
	 */
	boolean isDimension();

	void setDimension(boolean dimension);
}
