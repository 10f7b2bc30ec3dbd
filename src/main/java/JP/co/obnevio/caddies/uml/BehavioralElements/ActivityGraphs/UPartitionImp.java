/*
 * Holds a partition's activity graph, its vertex contents, its nested partitions and its super
 * partition, and keeps the graph and parent/child links matched at both ends. Each mutator calls
 * setChanged and updates its own field or list before calling the opposite end, so any call back
 * stops at an identity or contains check. remove() tears down the children first, and the
 * store/restore pair saves each relation and the dimension flag under its own key.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A partition (swimlane): the vertexes that it holds and its nested partitions.
 */
public class UPartitionImp extends UModelElementImp implements UPartition {
	private static final long serialVersionUID = 2880135632470891045L;

	private UActivityGraph activityGraph;

	private List contents = new ArrayList();

	private List<UPartition> subGroup = new ArrayList<UPartition>();

	private UPartition superPartition;

	private boolean dimension = false;

	public UActivityGraph getActivityGraph() {
		return activityGraph;
	}

	public void setActivityGraph(UActivityGraph graph) {
		if (activityGraph == graph) {
			return;
		}
		UActivityGraph old = activityGraph;
		setChanged();
		// The field is set before the graphs are called, so if removePartition or addPartition
		// call back into setActivityGraph with this value, the identity check ends the loop.
		activityGraph = graph;
		if (old != null) {
			old.removePartition(this);
		}
		if (graph != null) {
			graph.addPartition(this);
		}
	}

	public UElement getXMINamespace() {
		// A nested partition's XMI namespace is its super partition; only a top-level partition
		// reports the activity graph, which may be null.
		return superPartition != null ? superPartition : activityGraph;
	}

	public List getContents() {
		return contents;
	}

	public void addContent(UStateVertex vertex) {
		// Contents are one-sided: the vertex is not told that it was added or removed.
		if (!contents.contains(vertex)) {
			setChanged();
			contents.add(vertex);
		}
	}

	public void removeContent(UStateVertex vertex) {
		if (contents.contains(vertex)) {
			setChanged();
			contents.remove(vertex);
		}
	}

	public List<UPartition> getSubGroup() {
		return subGroup;
	}

	public void addSubGroup(UPartition partition) {
		if (!subGroup.contains(partition)) {
			setChanged();
			subGroup.add(partition);
			// Example: p.addSubGroup(c) adds c, then c.setSuperPartition(p) sets c's field and
			// calls p.addSubGroup(c) again, which finds c already present and returns.
			partition.setSuperPartition(this);
		}
	}

	public void removeSubGroup(UPartition partition) {
		if (subGroup.contains(partition)) {
			setChanged();
			subGroup.remove(partition);
			// The child's super partition is cleared only if it still points here; a child already
			// moved to another parent keeps that parent.
			if (partition.getSuperPartition() == this) {
				partition.setSuperPartition(null);
			}
		}
	}

	public UPartition getSuperPartition() {
		return superPartition;
	}

	public void setSuperPartition(UPartition partition) {
		if (superPartition == partition) {
			return;
		}
		UPartition old = superPartition;
		setChanged();
		superPartition = partition;
		// superPartition already holds the new value, so old.removeSubGroup(this) sees that this
		// partition no longer points to it and does not call setSuperPartition(null) back.
		if (old != null) {
			old.removeSubGroup(this);
		}
		if (partition != null) {
			partition.addSubGroup(this);
		}
	}

	public boolean isDimension() {
		return dimension;
	}

	public void setDimension(boolean dimension) {
		setChanged();
		this.dimension = dimension;
	}

	/**
	 * Removes the nested partitions, leaves the super partition and the graph, then detaches.
	 */
	public void remove() {
		// Iterates a new ArrayList because a UPartitionImp child's remove() leaves this partition
		// through removeSubGroup, which changes subGroup mid-loop.
		for (Iterator it = new ArrayList(subGroup).iterator(); it.hasNext();) {
			((UPartition) it.next()).remove();
		}
		setSuperPartition(null);
		setActivityGraph(null);
		super.remove();
	}

	public boolean attributesEqual(UElement element) {
		// The argument must be a UPartition, or the cast throws ClassCastException.
		return super.attributesEqual(element) && dimension == ((UPartition) element).isDimension();
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		dimension = ((UPartition) element).isDimension();
	}

	public Object clone() {
		UPartitionImp cloned = (UPartitionImp) super.clone();
		cloned.contents = copy(contents);
		// subGroup becomes a new ArrayList holding the same partitions, so adding a subgroup to
		// one object leaves the other's list unchanged.
		cloned.subGroup = new ArrayList<UPartition>(subGroup);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		// Resets all links without calling the graph, parent or children, unlike remove().
		activityGraph = null;
		contents = new ArrayList();
		subGroup = new ArrayList<UPartition>();
		superPartition = null;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.activityGraph", activityGraph);
		put(table, "uml.contents", contents);
		put(table, "uml.subGroup", subGroup);
		put(table, "uml.superPartition", superPartition);
		// Stored directly as a Boolean; restoreState unboxes it only when the key is present,
		// otherwise dimension keeps its value.
		table.put("uml.dimension", Boolean.valueOf(dimension));
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.activityGraph")) {
			activityGraph = (UActivityGraph) get(table, "uml.activityGraph");
		}
		contents = getList(table, "uml.contents", contents);
		subGroup = getList(table, "uml.subGroup", subGroup);
		if (table.containsKey("uml.superPartition")) {
			superPartition = (UPartition) get(table, "uml.superPartition");
		}
		if (table.containsKey("uml.dimension")) {
			dimension = ((Boolean) table.get("uml.dimension")).booleanValue();
		}
	}
}
