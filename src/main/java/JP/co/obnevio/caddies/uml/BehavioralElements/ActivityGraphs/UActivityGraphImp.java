/*
 * Keeps an activity graph's partition list and each partition's back link to the graph in step.
 * Adding or removing marks the graph changed only when the list actually changes. remove, clone,
 * clearRelations and the state save and restore each extend the state machine versions to cover
 * the partition list.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachineImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * An activity graph and its partitions (swimlanes); each partition knows the graph.
 */
public class UActivityGraphImp extends UStateMachineImp implements UActivityGraph {
	private static final long serialVersionUID = 6611993802637127547L;

	private List partitions = new ArrayList();

	public List getPartitions() {
		return partitions;
	}

	public void addPartition(UPartition partition) {
		// A duplicate is ignored, and setChanged is called before the list changes.
		if (!partitions.contains(partition)) {
			setChanged();
			partitions.add(partition);
			partition.setActivityGraph(this);
		}
	}

	public void removePartition(UPartition partition) {
		if (partitions.contains(partition)) {
			setChanged();
			partitions.remove(partition);
			// The back link is cleared only if it still points here, so a partition already
			// attached to another graph keeps that link.
			if (partition.getActivityGraph() == this) {
				partition.setActivityGraph(null);
			}
		}
	}

	public void remove() {
		// Loops over a copy so the iteration is unaffected if removing a partition changes this
		// list.
		for (Iterator it = copy(partitions).iterator(); it.hasNext();) {
			((UPartition) it.next()).remove();
		}
		// Partitions are removed before the state machine itself.
		super.remove();
	}

	public Object clone() {
		UActivityGraphImp cloned = (UActivityGraphImp) super.clone();
		// The clone gets its own list object, so adding to or removing from one graph's list does
		// not change the other's.
		cloned.partitions = copy(partitions);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		// Starts from a new empty list instead of clearing the existing one.
		partitions = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		// Saved under "uml.partitions", the same key that restoreState reads back.
		put(table, "uml.partitions", partitions);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		partitions = getList(table, "uml.partitions", partitions);
	}
}
