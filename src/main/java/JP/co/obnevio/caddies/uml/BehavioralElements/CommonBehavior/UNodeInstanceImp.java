/*
 * Adds to an instance the list of component instances resident on it. The list is kept two-sided
 * with each component instance's node instance reference. Removing a node instance first releases
 * its residents, which stay in the model with no node, then lets UInstanceImp remove the rest.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A node instance and the component instances deployed on it.
 */
public class UNodeInstanceImp extends UInstanceImp implements UNodeInstance {
	private static final long serialVersionUID = -1019883733364520811L;

	private List residents = new ArrayList();

	public List getResidents() {
		return residents;
	}

	public void addResident(UComponentInstance instance) {
		if (!residents.contains(instance)) {
			setChanged();
			residents.add(instance);
			instance.setNodeInstance(this);
		}
	}

	public void removeResident(UComponentInstance instance) {
		if (residents.contains(instance)) {
			setChanged();
			residents.remove(instance);
			// A component instance already moved to another node keeps it.
			if (instance.getNodeInstance() == this) {
				instance.setNodeInstance(null);
			}
		}
	}

	public void remove() {
		for (Object resident : copy(residents)) {
			removeResident((UComponentInstance) resident);
		}
		super.remove();
	}

	public Object clone() {
		UNodeInstanceImp cloned = (UNodeInstanceImp) super.clone();
		cloned.residents = copy(residents);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		residents = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		// Stored under its own key, apart from the uml.residents key that component instances use.
		put(table, "uml.nodeResidents", residents);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		residents = getList(table, "uml.nodeResidents", residents);
	}
}
