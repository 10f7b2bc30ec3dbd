/*
 * Links one namespace to one element that it owns, with a visibility that defaults to public. Both
 * ends are fixed at construction and left out of the state table, so storeState and restoreState
 * cover only the inherited fields and the visibility. The XMI parent is the namespace.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.Hashtable;

/**
 * The ownership of one element by one namespace; UNamespaceImp makes and drops it.
 */
public class UElementOwnershipImp extends UElementImp implements UElementOwnership {
	private static final long serialVersionUID = -6383596744851218017L;

	/**
	 * Final, so an ownership never moves: placing the element in another namespace takes a new
	 * ownership object.
	 */
	private final UNamespace namespace;

	private final UModelElement ownedElement;

	private UVisibilityKind visibility = UVisibilityKind.PUBLIC;

	public UElementOwnershipImp(UNamespace namespace, UModelElement ownedElement) {
		this.namespace = namespace;
		this.ownedElement = ownedElement;
	}

	public UNamespace getNamespace() {
		return namespace;
	}

	public UModelElement getOwnedElement() {
		return ownedElement;
	}

	public UVisibilityKind getVisibility() {
		return visibility;
	}

	public void setVisibility(UVisibilityKind visibility) {
		setChanged();
		this.visibility = visibility;
	}

	public UElement getXMINamespace() {
		return namespace;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		// The namespace and owned element are not stored because they cannot change.
		put(table, "uml.visibility", visibility);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.visibility")) {
			visibility = (UVisibilityKind) get(table, "uml.visibility");
		}
	}
}
