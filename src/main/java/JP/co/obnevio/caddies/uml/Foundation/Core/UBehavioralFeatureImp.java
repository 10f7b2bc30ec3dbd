/*
 * Implements a behavioral feature that joins its owner's behavioral features and keeps ordered
 * parameters, each linked back to this feature. Adding lists the parameter before setting its
 * feature. Removing clears a parameter's feature only when it still names this one. remove removes
 * every parameter before the feature. Equality, copying and the state methods add the query flag.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A behavioral feature and its parameters, in order; each parameter knows its feature.
 */
public abstract class UBehavioralFeatureImp extends UFeatureImp implements UBehavioralFeature {
	private static final long serialVersionUID = -8016893213226232860L;

	/**
	 * Protected, so subclasses can reach the list directly, without the add and remove methods.
	 */
	protected List parameters = new ArrayList();

	protected boolean query = false;

	/**
	 * Takes the feature out of the old classifier's behavioral features; attachTo adds it to the
	 * new owner's.
	 */
	protected void detachFrom(UClassifier old) {
		old.removeBehavioralFeature(this);
	}

	protected void attachTo(UClassifier owner) {
		owner.addBehavioralFeature(this);
	}

	public List getParameters() {
		return parameters;
	}

	public void addParameter(UParameter parameter) {
		if (!parameters.contains(parameter)) {
			setChanged();
			parameters.add(parameter);
			// The parameter is listed before its feature is set, so a callback into addParameter
			// stops at the contains check.
			parameter.setBehavioralFeature(this);
		}
	}

	public void removeParameter(UParameter parameter) {
		if (parameters.contains(parameter)) {
			setChanged();
			parameters.remove(parameter);
			// Cleared only when the parameter still names this feature, so one that has moved to
			// another feature is left there.
			if (parameter.getBehavioralFeature() == this) {
				parameter.setBehavioralFeature(null);
			}
		}
	}

	public boolean isQuery() {
		return query;
	}

	public void setQuery(boolean query) {
		setChanged();
		this.query = query;
	}

	/**
	 * Removes the parameters, then the feature.
	 */
	public void remove() {
		// The loop walks copy(parameters) rather than the field, and each parameter goes through
		// its own remove.
		for (Iterator it = copy(parameters).iterator(); it.hasNext();) {
			((UModelElement) it.next()).remove();
		}
		super.remove();
	}

	public boolean attributesEqual(UElement element) {
		// The cast throws if element is not a behavioral feature. Parameters are not compared.
		return super.attributesEqual(element) && query == ((UBehavioralFeature) element).isQuery();
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		query = ((UBehavioralFeature) element).isQuery();
	}

	public Object clone() {
		UBehavioralFeatureImp cloned = (UBehavioralFeatureImp) super.clone();
		cloned.parameters = copy(parameters);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		parameters = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.parameters", parameters);
		// Stored as a Boolean directly in the table. restoreState keeps the current flag when the
		// key is missing.
		table.put("uml.query", Boolean.valueOf(query));
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		parameters = getList(table, "uml.parameters", parameters);
		if (table.containsKey("uml.query")) {
			query = ((Boolean) table.get("uml.query")).booleanValue();
		}
	}
}
