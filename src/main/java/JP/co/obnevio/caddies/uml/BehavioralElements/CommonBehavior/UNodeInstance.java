/*
 * An instance that lists the component instances resident on it, added or removed one at a time.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import java.util.List;

public interface UNodeInstance extends UInstance {
	List getResidents();

	void addResident(UComponentInstance instance);

	void removeResident(UComponentInstance instance);
}
