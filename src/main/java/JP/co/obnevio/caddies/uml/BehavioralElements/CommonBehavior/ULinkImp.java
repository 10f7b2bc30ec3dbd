/*
 * Holds a link's association, its ordered ends and the instance that owns it. The association and
 * owner setters detach from the old object and register with the new. addConnection and
 * removeConnection keep each end's link reference in step, and contains and equality checks end
 * the calls that bounce back. Removing a link removes every end, then releases the association and
 * the owner.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A link and its ends, in order; each end knows the link.
 */
public class ULinkImp extends UModelElementImp implements ULink {
	private static final long serialVersionUID = 5613981216016478633L;

	private UAssociation association;

	private List connections = new ArrayList();

	private UInstance owner;

	public UAssociation getAssociation() {
		return association;
	}

	public void setAssociation(UAssociation association) {
		if (this.association == association) {
			return;
		}
		UAssociation old = this.association;
		setChanged();
		this.association = association;
		if (old != null) {
			old.removeLink(this);
		}
		if (association != null) {
			association.addLink(this);
		}
	}

	public UInstance getOwner() {
		return owner;
	}

	public void setOwner(UInstance owner) {
		if (this.owner == owner) {
			return;
		}
		UInstance old = this.owner;
		setChanged();
		this.owner = owner;
		if (old != null) {
			old.removeOwnedLink(this);
		}
		if (owner != null) {
			owner.addOwnedLink(this);
		}
	}

	public List getConnections() {
		return connections;
	}

	/**
	 * The index is a position in the order the ends were added; for a link with two ends, 0 is the
	 * first added and 1 the second. An index outside 0 to size minus one makes List.get throw
	 * IndexOutOfBoundsException.
	 */
	public ULinkEnd getConnection(int index) {
		return (ULinkEnd) connections.get(index);
	}

	public void addConnection(ULinkEnd end) {
		if (!connections.contains(end)) {
			setChanged();
			connections.add(end);
			end.setLink(this);
		}
	}

	public void removeConnection(ULinkEnd end) {
		if (connections.contains(end)) {
			setChanged();
			connections.remove(end);
			// An end already moved to another link keeps it; only an end still pointing here is
			// cleared.
			if (end.getLink() == this) {
				end.setLink(null);
			}
		}
	}

	/**
	 * Removes the ends (which leave their instances), then detaches the link.
	 */
	public void remove() {
		// Walks copy(connections) because each end's remove calls setLink(null), which calls
		// removeConnection and shrinks connections.
		for (Iterator it = copy(connections).iterator(); it.hasNext();) {
			((ULinkEnd) it.next()).remove();
		}
		setAssociation(null);
		setOwner(null);
		super.remove();
	}

	public Object clone() {
		ULinkImp cloned = (ULinkImp) super.clone();
		cloned.connections = copy(connections);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		connections = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.association", association);
		put(table, "uml.connections", connections);
		put(table, "uml.owner", owner);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.association")) {
			association = (UAssociation) get(table, "uml.association");
		}
		connections = getList(table, "uml.connections", connections);
		if (table.containsKey("uml.owner")) {
			owner = (UInstance) get(table, "uml.owner");
		}
	}
}
