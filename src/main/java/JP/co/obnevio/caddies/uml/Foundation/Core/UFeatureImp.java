/*
 * Base for features that a classifier owns; owner scope defaults to INSTANCE and visibility to
 * PUBLIC. setOwner writes the owner, then calls detachFrom on the old owner and attachTo on the
 * new one, hooks that subclasses supply to update the matching list. The owner also serves as
 * namespace, XMI parent and prefix of the full names. remove leaves the owner before the inherited
 * removal.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.Hashtable;

/**
 * A feature of a classifier; setting the owner moves the feature between the owners' lists.
 */
public abstract class UFeatureImp extends UModelElementImp implements UFeature {
	private static final long serialVersionUID = 4001542186376402532L;

	protected UClassifier owner;

	protected UScopeKind ownerScope = UScopeKind.INSTANCE;

	protected UVisibilityKind visibility = UVisibilityKind.PUBLIC;

	public UClassifier getOwner() {
		return owner;
	}

	public void setOwner(UClassifier owner) {
		// Setting the same owner is a no-op and calls neither hook.
		if (this.owner == owner) {
			return;
		}
		UClassifier old = this.owner;
		setChanged();
		// Written before the hooks run, so they already see the new owner.
		this.owner = owner;
		if (old != null) {
			detachFrom(old);
		}
		if (owner != null) {
			attachTo(owner);
		}
	}

	/**
	 * Takes this feature out of the feature list of its old owner.
	 */
	protected abstract void detachFrom(UClassifier old);

	/**
	 * Puts this feature in the feature list of its new owner.
	 */
	protected abstract void attachTo(UClassifier owner);

	public UElement getXMINamespace() {
		return owner;
	}

	/** A feature lies in the namespace of the classifier that owns it. */
	public UNamespace getNamespace() {
		// Falls back to the ownership namespace only when the feature has no owner.
		return owner != null ? owner : super.getNamespace();
	}

	public String getFullName(String separator) {
		// If the owner's full name is P::Shop and this feature is price, the result with separator
		// :: is P::Shop::price.
		return owner == null ? getNameString() : owner.getFullName(separator) + separator + getNameString();
	}

	public String getFullNameWithoutRoot(String separator) {
		// Unlike the model element version, an ownerless feature gives its own name rather than
		// the empty string.
		if (owner == null) {
			return getNameString();
		}
		String parent = owner.getFullNameWithoutRoot(separator);
		// The parent is empty when the owner has no namespace, as UModelElementImp then gives "";
		// the result is the bare name, with no leading separator.
		return parent.length() == 0 ? getNameString() : parent + separator + getNameString();
	}

	public UScopeKind getOwnerScope() {
		return ownerScope;
	}

	public void setOwnerScope(UScopeKind scope) {
		setChanged();
		this.ownerScope = scope;
	}

	public UVisibilityKind getVisibility() {
		return visibility;
	}

	public void setVisibility(UVisibilityKind visibility) {
		setChanged();
		this.visibility = visibility;
	}

	/**
	 * Takes this feature from its owner, then detaches it.
	 */
	public void remove() {
		// setOwner(null) runs detachFrom first, so the owner's list is updated before the
		// namespace and other relations are cleared.
		setOwner(null);
		super.remove();
	}

	protected void clearRelations() {
		super.clearRelations();
		// Sets only the field, so neither hook runs and the original owner's list is left alone.
		owner = null;
	}

	/**
	 * The owner is a relation and is not compared; scope and visibility are compared with equal,
	 * which handles null.
	 */
	public boolean attributesEqual(UElement element) {
		return super.attributesEqual(element)
			&& equal(ownerScope, ((UFeature) element).getOwnerScope())
			&& equal(visibility, ((UFeature) element).getVisibility());
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		ownerScope = ((UFeature) element).getOwnerScope();
		visibility = ((UFeature) element).getVisibility();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		// Saves the owner itself; the owner is stored as given, not copied.
		put(table, "uml.owner", owner);
		put(table, "uml.ownerScope", ownerScope);
		put(table, "uml.visibility", visibility);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.owner")) {
			// Assigned directly: the hooks do not run, so the owner's feature list is not changed
			// by this restore.
			owner = (UClassifier) get(table, "uml.owner");
		}
		if (table.containsKey("uml.ownerScope")) {
			ownerScope = (UScopeKind) get(table, "uml.ownerScope");
		}
		if (table.containsKey("uml.visibility")) {
			visibility = (UVisibilityKind) get(table, "uml.visibility");
		}
	}
}
