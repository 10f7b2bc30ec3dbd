/*
 * Adds two two-sided relations to an instance: the node instance it sits on and the instances
 * resident in it. Setting the node instance, and adding or removing a resident, each update the
 * other side. Calls that bounce back stop at an equality or contains check. Removing a component
 * instance releases its residents and its node instance before the superclass removes the rest.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A component instance; its resident instances know it, and its node instance keeps it.
 */
public class UComponentInstanceImp extends UInstanceImp implements UComponentInstance {
	private static final long serialVersionUID = 2311702961347434779L;

	private UNodeInstance nodeInstance;

	private List residents = new ArrayList();

	public UNodeInstance getNodeInstance() {
		return nodeInstance;
	}

	public void setNodeInstance(UNodeInstance instance) {
		if (nodeInstance == instance) {
			return;
		}
		UNodeInstance old = nodeInstance;
		setChanged();
		nodeInstance = instance;
		if (old != null) {
			old.removeResident(this);
		}
		if (instance != null) {
			instance.addResident(this);
		}
	}

	public List getAllResidents() {
		return residents;
	}

	public void addResident(UInstance instance) {
		if (!residents.contains(instance)) {
			setChanged();
			residents.add(instance);
			instance.setComponentInstance(this);
		}
	}

	public void removeResident(UInstance instance) {
		if (residents.contains(instance)) {
			setChanged();
			residents.remove(instance);
			// Only clear the resident's component instance if it still names this one; a resident
			// already moved elsewhere keeps its new home.
			if (instance.getComponentInstance() == this) {
				instance.setComponentInstance(null);
			}
		}
	}

	public void remove() {
		// Residents are released, not removed: they stay in the model with no component instance.
		for (Object resident : copy(residents)) {
			removeResident((UInstance) resident);
		}
		setNodeInstance(null);
		super.remove();
	}

	public Object clone() {
		UComponentInstanceImp cloned = (UComponentInstanceImp) super.clone();
		cloned.residents = copy(residents);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		nodeInstance = null;
		residents = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.nodeInstance", nodeInstance);
		put(table, "uml.residents", residents);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.nodeInstance")) {
			nodeInstance = (UNodeInstance) get(table, "uml.nodeInstance");
		}
		residents = getList(table, "uml.residents", residents);
	}
}
