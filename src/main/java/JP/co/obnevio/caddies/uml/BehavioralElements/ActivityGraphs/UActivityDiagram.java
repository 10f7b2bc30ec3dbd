package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;

/**
 * An activity diagram, which shows an activity graph and its swimlanes.
 */
public interface UActivityDiagram extends UStateChartDiagram {
	/**
	 * When this is null, both max levels are 0.
	 */
	UActivityGraph getActivityGraph();

	/**
	 * The depth of the nested horizontal swimlanes.
	 */
	int getHorizontalMaxLevel();

	/**
	 * The depth of the nested vertical swimlanes.
	 */
	int getVerticalMaxLevel();
}
