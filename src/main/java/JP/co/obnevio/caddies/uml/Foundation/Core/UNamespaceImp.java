/*
 * Keeps a namespace's owned elements as a list of ownership objects and builds the element lists
 * from that list on each call. addOwnedElement wraps an element in a new ownership and hands it to
 * addOwnedElementOwnership. That method first takes the element from its current namespace, then
 * records the ownership here and on the element. Removal goes through removeOwnedElementOwnership,
 * which clears the element's link only while that link is still this ownership. clone,
 * clearRelations and the state table methods all work on the same list.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A namespace. Owning an element makes an element ownership that both the namespace and the
 * element hold; an element has at most one namespace, so adding it here takes it from the old one.
 */
public class UNamespaceImp extends UModelElementImp implements UNamespace {
	private static final long serialVersionUID = 1520236735116420781L;

	/**
	 * The only stored relation of this class; both element lists are derived from it, and the
	 * getter hands out this live list.
	 */
	protected List ownedElementOwnerships = new ArrayList();

	public List getOwnedElementOwnerships() {
		return ownedElementOwnerships;
	}

	public List getOwnedElements() {
		List list = new ArrayList();
		for (Iterator it = ownedElementOwnerships.iterator(); it.hasNext();) {
			list.add(((UElementOwnership) it.next()).getOwnedElement());
		}
		return list;
	}

	/**
	 * Depth-first and pre-order, so each element comes just before everything it owns: if this
	 * owns B and C, and B owns D, the result is [B, D, C].
	 */
	public List getAllOwnedElements() {
		List list = new ArrayList();
		for (Iterator it = getOwnedElements().iterator(); it.hasNext();) {
			UModelElement element = (UModelElement) it.next();
			list.add(element);
			if (element instanceof UNamespace) {
				list.addAll(((UNamespace) element).getAllOwnedElements());
			}
		}
		return list;
	}

	public void addOwnedElement(UModelElement element) {
		// An element already owned here gets no second ownership.
		if (element.getNamespace() == this) {
			return;
		}
		addOwnedElementOwnership(new UElementOwnershipImp(this, element));
	}

	public void addOwnedElementOwnership(UElementOwnership ownership) {
		if (ownedElementOwnerships.contains(ownership)) {
			return;
		}
		UModelElement element = ownership.getOwnedElement();
		UNamespace old = element.getNamespace();
		// Taking the element from its old namespace first keeps it in at most one ownership list.
		// If another ownership of the same element is passed while the element is already here,
		// old is this namespace, so the old ownership is dropped before the new one is added.
		if (old != null) {
			old.removeOwnedElement(element);
		}
		setChanged();
		ownedElementOwnerships.add(ownership);
		element.setNamespaceOwnership(ownership);
	}

	public void removeOwnedElement(UModelElement element) {
		// removeOwnedElementOwnership changes ownedElementOwnerships, so the loop walks copy(...)
		// and not the live list; every ownership of the element is removed, not only the first.
		for (Iterator it = copy(ownedElementOwnerships).iterator(); it.hasNext();) {
			UElementOwnership ownership = (UElementOwnership) it.next();
			if (ownership.getOwnedElement() == element) {
				removeOwnedElementOwnership(ownership);
			}
		}
	}

	public void removeOwnedElementOwnership(UElementOwnership ownership) {
		if (!ownedElementOwnerships.contains(ownership)) {
			return;
		}
		setChanged();
		ownedElementOwnerships.remove(ownership);
		UModelElement element = ownership.getOwnedElement();
		// An element whose link already points to an ownership elsewhere keeps that link.
		if (element.getNamespaceOwnership() == ownership) {
			element.setNamespaceOwnership(null);
		}
	}

	/**
	 * The full name of this namespace without the root, the name that its elements show as
	 * their parent.
	 */
	public String getParentName() {
		return getFullNameWithoutRoot("::");
	}

	/**
	 * Removes the owned elements, then detaches this namespace.
	 */
	public void remove() {
		// getOwnedElements builds a new list, so children that leave this namespace while being
		// removed do not disturb the loop; they go before the namespace itself.
		for (Iterator it = getOwnedElements().iterator(); it.hasNext();) {
			((UModelElement) it.next()).remove();
		}
		super.remove();
	}

	public Object clone() {
		UNamespaceImp cloned = (UNamespaceImp) super.clone();
		// Replaces the list that super.clone left in place with copy(ownedElementOwnerships), so
		// the clone does not hold this object's list field.
		cloned.ownedElementOwnerships = copy(ownedElementOwnerships);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		ownedElementOwnerships = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.ownedElementOwnerships", ownedElementOwnerships);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		ownedElementOwnerships =
			getList(table, "uml.ownedElementOwnerships", ownedElementOwnerships);
	}
}
