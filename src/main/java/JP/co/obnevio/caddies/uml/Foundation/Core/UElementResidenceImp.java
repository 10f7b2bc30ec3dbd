/*
 * Records that a model element resides in a component, with a visibility there that defaults to
 * public. Both setters keep the two ends in step: each returns on an unchanged value, marks the
 * change, writes the field, then takes the residence off the old end and puts it on the new one.
 * storeState and restoreState assign the fields directly, so a restore calls neither components
 * nor classifiers.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.Hashtable;

/**
 * The residence of an element in a component: the component keeps it among its resident
 * residences, a classifier resident among its element residences.
 */
public class UElementResidenceImp extends UElementImp implements UElementResidence {
	private static final long serialVersionUID = -3650839457052627020L;

	private UComponent container;

	private UModelElement resident;

	private UVisibilityKind visibility = UVisibilityKind.PUBLIC;

	public UComponent getContainer() {
		return container;
	}

	public void setContainer(UComponent container) {
		// Setting the same container again does nothing and tells neither end.
		if (this.container == container) {
			return;
		}
		UComponent old = this.container;
		setChanged();
		// The field is written before either component is told, so each sees this residence
		// already pointing at the new container.
		this.container = container;
		if (old != null) {
			old.removeResidentElementResidence(this);
		}
		if (container != null) {
			container.addResidentElementResidence(this);
		}
	}

	public UModelElement getResident() {
		return resident;
	}

	public void setResident(UModelElement resident) {
		if (this.resident == resident) {
			return;
		}
		UModelElement old = this.resident;
		setChanged();
		this.resident = resident;
		// Only classifier residents are told; for any other kind of element the residence is
		// recorded here alone.
		if (old instanceof UClassifier) {
			((UClassifier) old).removeElementResidence(this);
		}
		if (resident instanceof UClassifier) {
			((UClassifier) resident).addElementResidence(this);
		}
	}

	public UElement getXMINamespace() {
		return container;
	}

	public UVisibilityKind getVisibility() {
		return visibility;
	}

	public void setVisibility(UVisibilityKind visibility) {
		setChanged();
		this.visibility = visibility;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.container", container);
		put(table, "uml.resident", resident);
		put(table, "uml.visibility", visibility);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.container")) {
			// Assigned directly, so restoring does not call the component's add or remove.
			container = (UComponent) get(table, "uml.container");
		}
		if (table.containsKey("uml.resident")) {
			resident = (UModelElement) get(table, "uml.resident");
		}
		if (table.containsKey("uml.visibility")) {
			visibility = (UVisibilityKind) get(table, "uml.visibility");
		}
	}
}
