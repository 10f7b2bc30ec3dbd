/*
 * Keeps the ordered ends and the links of one association, so both association classes share the
 * same bookkeeping. Each add lists the item, marks the owner changed and sets the item's
 * association to the owner. Each remove clears that only when the item still points at the owner.
 * removeAll, copyFor, storeState and restoreState serve the owner's remove, clone and state
 * methods.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * The ends of an association, in order, and its links, each kept from both sides; held by
 * UAssociationImp and UAssociationClassImp.
 */
final class AssociationConnections implements Serializable {
	private static final long serialVersionUID = 4117082639253617745L;

	/**
	 * Typed as UElementImp so either owner fits. It is cast to UAssociation when passed to ends
	 * and links, so the owner must implement UAssociation.
	 */
	private final UElementImp association;

	List connections = new ArrayList();

	List links = new ArrayList();

	AssociationConnections(UElementImp association) {
		this.association = association;
	}

	void addConnection(UAssociationEnd end) {
		if (!connections.contains(end)) {
			association.setChanged();
			connections.add(end);
			// The end is listed before setAssociation runs, so that method's call back into
			// addConnection stops at the contains check.
			end.setAssociation((UAssociation) association);
		}
	}

	void removeConnection(UAssociationEnd end) {
		if (connections.contains(end)) {
			association.setChanged();
			connections.remove(end);
			// Cleared only when the end still names this owner. setAssociation has already
			// reassigned the end when it calls here.
			if (end.getAssociation() == association) {
				end.setAssociation(null);
			}
		}
	}

	void addLink(ULink link) {
		if (!links.contains(link)) {
			association.setChanged();
			links.add(link);
			link.setAssociation((UAssociation) association);
		}
	}

	void removeLink(ULink link) {
		if (links.contains(link)) {
			association.setChanged();
			links.remove(link);
			if (link.getAssociation() == association) {
				link.setAssociation(null);
			}
		}
	}

	/**
	 * Removes the links, then the ends (which leave their types).
	 */
	void removeAll() {
		// Walks a separate list because removeLink edits links. The ends' loop below does the
		// same: each end's remove calls setAssociation(null), which comes back through
		// removeConnection.
		for (Iterator it = new ArrayList(links).iterator(); it.hasNext();) {
			removeLink((ULink) it.next());
		}
		for (Iterator it = new ArrayList(connections).iterator(); it.hasNext();) {
			((UAssociationEnd) it.next()).remove();
		}
	}

	/**
	 * A copy with the same ends and links, held by the given clone.
	 */
	AssociationConnections copyFor(UElementImp clone) {
		// The new lists hold the same end and link objects, and those still name the original
		// association, not the clone.
		AssociationConnections copied = new AssociationConnections(clone);
		copied.connections = new ArrayList(connections);
		copied.links = new ArrayList(links);
		return copied;
	}

	void storeState(Hashtable table) {
		UElementImp.put(table, "uml.connections", connections);
		UElementImp.put(table, "uml.links", links);
	}

	/**
	 * Both lists are replaced from the table through getList.
	 */
	void restoreState(Hashtable table) {
		connections = UElementImp.getList(table, "uml.connections", connections);
		links = UElementImp.getList(table, "uml.links", links);
	}
}
