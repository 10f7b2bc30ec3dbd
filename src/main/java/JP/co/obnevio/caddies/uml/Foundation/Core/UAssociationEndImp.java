/*
 * Implements an association end whose type keeps it among that type's association ends, and whose
 * association keeps it among its connections. setType and setAssociation move the end between old
 * and new partners and stop at their identity checks when called back. getOwner and the XMI
 * namespace are derived from the association rather than stored. remove leaves the association and
 * removes the qualifiers before the property removal.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * An end of an association. Its type (the participant) keeps it among its association ends.
 */
public class UAssociationEndImp extends UPropertyImp implements UAssociationEnd {
	private static final long serialVersionUID = -7770046104301000187L;

	private UAssociation association;

	/**
	 * Starts unspecified, which isNavigable reads as not navigable.
	 */
	private String navigableType = UNSPECIFIED;

	private boolean ordered = false;

	private UScopeKind targetScope = UScopeKind.INSTANCE;

	private UExpression initialValue;

	private List qualifiers = new ArrayList();

	private List specifications = new ArrayList();

	/**
	 * An end is kept by its association, not in the feature list of a classifier.
	 */
	protected void detachFrom(UClassifier old) {
	}

	/**
	 * Also empty, so no classifier's feature list gains the end.
	 */
	protected void attachTo(UClassifier owner) {
	}

	/**
	 * The type of the opposite end of a binary association: the classifier that holds this end
	 * as a property.
	 */
	public UClassifier getOwner() {
		// For an association with ends A and B, A's owner is B's type. With one end, or with three
		// or more, the opposite is null and so is the owner.
		UAssociationEnd opposite = getOppositeAssociationEnd();
		return opposite == null ? null : opposite.getType();
	}

	/**
	 * The type is assigned before the old type is told. The end then leaves the old type's
	 * association ends and joins the new type's, and a callback with the same type returns at
	 * once.
	 */
	public void setType(UClassifier type) {
		if (this.type == type) {
			return;
		}
		UClassifier old = this.type;
		setChanged();
		this.type = type;
		if (old != null) {
			old.removeAssociationEnd(this);
		}
		if (type != null) {
			type.addAssociationEnd(this);
		}
	}

	public UAssociation getAssociation() {
		return association;
	}

	/**
	 * The field is assigned before the old association is told, so its removeConnection sees a
	 * different association and does not call back with null. The new association's addConnection
	 * lists this end, and its call back here returns at the identity check.
	 */
	public void setAssociation(UAssociation association) {
		if (this.association == association) {
			return;
		}
		UAssociation old = this.association;
		setChanged();
		this.association = association;
		if (old != null) {
			old.removeConnection(this);
		}
		if (association != null) {
			association.addConnection(this);
		}
	}

	/**
	 * The end's namespace is its association, which is null when the end is detached.
	 */
	public UElement getXMINamespace() {
		return association;
	}

	public UAssociationEnd getOppositeAssociationEnd() {
		// Only binary associations have an opposite.
		if (association == null || association.getConnections().size() != 2) {
			return null;
		}
		for (Iterator it = association.getConnections().iterator(); it.hasNext();) {
			UAssociationEnd end = (UAssociationEnd) it.next();
			if (end != this) {
				return end;
			}
		}
		return null;
	}

	public String getNavigableType() {
		return navigableType;
	}

	public void setNavigableType(String type) {
		setChanged();
		this.navigableType = type;
	}

	/**
	 * Any string other than NAVIGABLE, including NON_NAVIGABLE, UNSPECIFIED or an unexpected
	 * value, reads as false.
	 */
	public boolean isNavigable() {
		return NAVIGABLE.equals(navigableType);
	}

	public boolean isOrdered() {
		return ordered;
	}

	public void setOrdered(boolean ordered) {
		setChanged();
		this.ordered = ordered;
	}

	public UScopeKind getTargetScope() {
		return targetScope;
	}

	public void setTargetScope(UScopeKind scope) {
		setChanged();
		this.targetScope = scope;
	}

	public UExpression getInitialValue() {
		return initialValue;
	}

	public void setInitialValue(UExpression value) {
		setChanged();
		this.initialValue = value;
	}

	public List getQualifiers() {
		return qualifiers;
	}

	public void addQualifier(UAttribute qualifier) {
		if (!qualifiers.contains(qualifier)) {
			setChanged();
			qualifiers.add(qualifier);
			// The qualifier is listed first and then told which end it qualifies.
			qualifier.setAssociationEnd(this);
		}
	}

	public void removeQualifier(UAttribute qualifier) {
		if (qualifiers.contains(qualifier)) {
			setChanged();
			qualifiers.remove(qualifier);
			// The qualifier's end is cleared without checking that it still names this end.
			qualifier.setAssociationEnd(null);
		}
	}

	public List getSpecifications() {
		return specifications;
	}

	/**
	 * Specifications are recorded on this side only; duplicates are ignored.
	 */
	public void addSpecification(UClassifier specification) {
		if (!specifications.contains(specification)) {
			setChanged();
			specifications.add(specification);
		}
	}

	public void removeSpecification(UClassifier specification) {
		if (specifications.contains(specification)) {
			setChanged();
			specifications.remove(specification);
		}
	}

	/**
	 * Takes this end from its association and its type, then detaches it.
	 */
	public void remove() {
		// Leaving the association first takes this end out of its connections. Qualifiers are then
		// unlinked and removed one by one, over a list from copy, because removeQualifier edits
		// qualifiers.
		setAssociation(null);
		for (Iterator it = copy(qualifiers).iterator(); it.hasNext();) {
			UAttribute qualifier = (UAttribute) it.next();
			removeQualifier(qualifier);
			qualifier.remove();
		}
		super.remove();
	}

	public boolean attributesEqual(UElement element) {
		if (!super.attributesEqual(element)) {
			return false;
		}
		UAssociationEnd other = (UAssociationEnd) element;
		// Qualifiers, specifications and the association are not compared. The cast throws if
		// element is not an association end.
		return equal(navigableType, other.getNavigableType()) && ordered == other.isOrdered()
			&& equal(targetScope, other.getTargetScope())
			&& equal(initialValue, other.getInitialValue());
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		UAssociationEnd other = (UAssociationEnd) element;
		// Copies the four values that attributesEqual compares. The initial value object is shared
		// by reference.
		navigableType = other.getNavigableType();
		ordered = other.isOrdered();
		targetScope = other.getTargetScope();
		initialValue = other.getInitialValue();
	}

	public Object clone() {
		UAssociationEndImp cloned = (UAssociationEndImp) super.clone();
		// Only the two lists are reassigned. The association field is not touched here, and no
		// association gains the clone.
		cloned.qualifiers = copy(qualifiers);
		cloned.specifications = copy(specifications);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		// Dropped directly, so the association's connection list is left as it is.
		association = null;
		qualifiers = new ArrayList();
		specifications = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.association", association);
		put(table, "uml.navigableType", navigableType);
		// Stored as a Boolean directly in the table, while the other values go through put.
		table.put("uml.ordered", Boolean.valueOf(ordered));
		put(table, "uml.targetScope", targetScope);
		put(table, "uml.initialValue", initialValue);
		put(table, "uml.qualifiers", qualifiers);
		put(table, "uml.specifications", specifications);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		// Each single value is restored only when its key is present, so a partial table leaves
		// the rest as they are.
		if (table.containsKey("uml.association")) {
			association = (UAssociation) get(table, "uml.association");
		}
		if (table.containsKey("uml.navigableType")) {
			navigableType = (String) get(table, "uml.navigableType");
		}
		if (table.containsKey("uml.ordered")) {
			ordered = ((Boolean) table.get("uml.ordered")).booleanValue();
		}
		if (table.containsKey("uml.targetScope")) {
			targetScope = (UScopeKind) get(table, "uml.targetScope");
		}
		if (table.containsKey("uml.initialValue")) {
			initialValue = (UExpression) get(table, "uml.initialValue");
		}
		qualifiers = getList(table, "uml.qualifiers", qualifiers);
		specifications = getList(table, "uml.specifications", specifications);
	}
}
