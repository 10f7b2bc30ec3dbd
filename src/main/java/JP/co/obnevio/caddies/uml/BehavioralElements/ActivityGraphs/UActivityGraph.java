/*
 * Declares an activity graph as a state machine with a list of partitions that can be added and
 * removed.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;

import java.util.List;

public interface UActivityGraph extends UStateMachine {
	List getPartitions();

	void addPartition(UPartition partition);

	void removePartition(UPartition partition);
}
