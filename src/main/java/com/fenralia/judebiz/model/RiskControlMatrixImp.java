/*
 * Makes a diagram also act as a namespace that owns its rows through a list of ownership links.
 * Adding an element takes it out of its former namespace, records the link and points the element
 * at that link. Removing an element drops its links. Removing the matrix removes each owned
 * element first.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnershipImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A risk control matrix: a diagram of the business model that is shown as a table, whose rows are
 * the risks it owns (as a namespace owns its elements).
 */
public class RiskControlMatrixImp extends UDiagramImp implements RiskControlMatrix, UNamespace {
	private static final long serialVersionUID = 1L;

	private List ownedElementOwnerships = new ArrayList();

	public List getOwnedElementOwnerships() {
		return ownedElementOwnerships;
	}

	public List getOwnedElements() {
		// A new list is built on each call, so changing it leaves the ownerships untouched.
		List list = new ArrayList();
		for (Iterator it = ownedElementOwnerships.iterator(); it.hasNext();) {
			list.add(((UElementOwnership) it.next()).getOwnedElement());
		}
		return list;
	}

	public List getAllOwnedElements() {
		// Nested namespaces are not walked; only the direct owned elements are returned.
		return getOwnedElements();
	}

	public void addOwnedElement(UModelElement element) {
		// An element already owned here is skipped, so adding it twice makes no second link.
		if (element.getNamespace() != this) {
			addOwnedElementOwnership(new UElementOwnershipImp(this, element));
		}
	}

	public void addOwnedElementOwnership(UElementOwnership ownership) {
		if (ownedElementOwnerships.contains(ownership)) {
			return;
		}
		UModelElement element = ownership.getOwnedElement();
		// The element's former namespace is asked to drop it before the new link is added.
		if (element.getNamespace() != null) {
			element.getNamespace().removeOwnedElement(element);
		}
		setChanged();
		ownedElementOwnerships.add(ownership);
		element.setNamespaceOwnership(ownership);
	}

	public void removeOwnedElement(UModelElement element) {
		// Every link whose owned element is this one is dropped, not just the first.
		for (Iterator it = copy(ownedElementOwnerships).iterator(); it.hasNext();) {
			UElementOwnership ownership = (UElementOwnership) it.next();
			if (ownership.getOwnedElement() == element) {
				removeOwnedElementOwnership(ownership);
			}
		}
	}

	public void removeOwnedElementOwnership(UElementOwnership ownership) {
		if (ownedElementOwnerships.remove(ownership)) {
			setChanged();
			// The back reference is cleared only while it still names this link, so an element
			// already moved elsewhere keeps its new namespace.
			if (ownership.getOwnedElement().getNamespaceOwnership() == ownership) {
				ownership.getOwnedElement().setNamespaceOwnership(null);
			}
		}
	}

	public String getParentName() {
		return getFullNameWithoutRoot("::");
	}

	/** Removes the risks, then the matrix. */
	public void remove() {
		// getOwnedElements builds a fresh list, so removing elements inside this loop does not
		// disturb the iteration.
		for (Iterator it = getOwnedElements().iterator(); it.hasNext();) {
			((UModelElement) it.next()).remove();
		}
		super.remove();
	}

	public Object clone() {
		RiskControlMatrixImp cloned = (RiskControlMatrixImp) super.clone();
		cloned.ownedElementOwnerships = copy(ownedElementOwnerships);
		return cloned;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.ownedElementOwnerships", ownedElementOwnerships);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		ownedElementOwnerships = getList(table, "uml.ownedElementOwnerships", ownedElementOwnerships);
	}
}
