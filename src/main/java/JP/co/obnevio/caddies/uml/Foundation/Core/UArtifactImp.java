/*
 * Keeps the list of components an artifact implements. The artifact side alone is recorded: the
 * component methods here never tell the component. Each change marks the artifact changed. clone,
 * clearRelations and the state methods carry the list along with the superclass data.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * An artifact and the components it implements.
 */
public class UArtifactImp extends UClassifierImp implements UArtifact {
	private static final long serialVersionUID = 6817419431270264312L;

	private List implementationLocations = new ArrayList();

	public List getAllImplementationLocations() {
		return implementationLocations;
	}

	/**
	 * A component already listed is ignored, so each component appears at most once.
	 */
	public void addImplementationLocation(UComponent component) {
		if (!implementationLocations.contains(component)) {
			setChanged();
			implementationLocations.add(component);
		}
	}

	public void removeImplementationLocation(UComponent component) {
		if (implementationLocations.contains(component)) {
			setChanged();
			implementationLocations.remove(component);
		}
	}

	public Object clone() {
		UArtifactImp cloned = (UArtifactImp) super.clone();
		// The clone's list field is reassigned here, so it does not keep this artifact's list
		// object.
		cloned.implementationLocations = copy(implementationLocations);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		// Leaves a fresh empty list without telling any component.
		implementationLocations = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.implementationLocations", implementationLocations);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		implementationLocations =
			getList(table, "uml.implementationLocations", implementationLocations);
	}
}
