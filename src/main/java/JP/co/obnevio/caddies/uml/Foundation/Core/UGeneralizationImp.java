/*
 * Links a subtype to a supertype and keeps each end's list in step. Each setter returns on an
 * unchanged value, writes the field, removes the generalization from the old end and adds it to
 * the new one. remove clears both ends before the inherited removal. The state methods save and
 * restore the two ends by direct assignment.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.Hashtable;

/**
 * A generalization from a subtype to a supertype; the subtype keeps it among its
 * generalizations, the supertype among its specializations.
 */
public class UGeneralizationImp extends UModelElementImp implements UGeneralization {
	private static final long serialVersionUID = 3361224553497536090L;

	private UGeneralizableElement subtype;

	private UGeneralizableElement supertype;

	public UGeneralizableElement getSubtype() {
		return subtype;
	}

	public void setSubtype(UGeneralizableElement subtype) {
		// The same value returns before any change mark or callback.
		if (this.subtype == subtype) {
			return;
		}
		UGeneralizableElement old = this.subtype;
		setChanged();
		// The field changes first, so the old subtype's removeGeneralization already sees this
		// generalization pointing away from it.
		this.subtype = subtype;
		if (old != null) {
			old.removeGeneralization(this);
		}
		if (subtype != null) {
			subtype.addGeneralization(this);
		}
	}

	public UGeneralizableElement getSupertype() {
		return supertype;
	}

	public void setSupertype(UGeneralizableElement supertype) {
		if (this.supertype == supertype) {
			return;
		}
		UGeneralizableElement old = this.supertype;
		setChanged();
		this.supertype = supertype;
		if (old != null) {
			old.removeSpecialization(this);
		}
		if (supertype != null) {
			supertype.addSpecialization(this);
		}
	}

	/**
	 * Leaves the subtype and the supertype, then detaches the generalization.
	 */
	public void remove() {
		// Both ends are dropped before super.remove, so neither list still holds this
		// generalization when it leaves its namespace.
		setSubtype(null);
		setSupertype(null);
		super.remove();
	}

	protected void clearRelations() {
		super.clearRelations();
		// Only the fields: no setter runs, so the original's subtype and supertype keep their
		// lists.
		subtype = null;
		supertype = null;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.subtype", subtype);
		put(table, "uml.supertype", supertype);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.subtype")) {
			// Direct assignment: restoring does not touch the lists at either end.
			subtype = (UGeneralizableElement) get(table, "uml.subtype");
		}
		if (table.containsKey("uml.supertype")) {
			supertype = (UGeneralizableElement) get(table, "uml.supertype");
		}
	}
}
