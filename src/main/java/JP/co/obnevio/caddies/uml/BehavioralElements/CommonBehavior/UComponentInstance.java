package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import java.util.List;

/**
 * An instance of a component, on a node instance, with the instances resident in it.
 */
public interface UComponentInstance extends UInstance {
	UNodeInstance getNodeInstance();

	void setNodeInstance(UNodeInstance instance);

	/**
	 * Resident instances; each of them has this as its component instance.
	 */
	List getAllResidents();

	void addResident(UInstance instance);

	void removeResident(UInstance instance);
}
