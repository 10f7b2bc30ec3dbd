package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * An association and its ends, in order; each end knows this association.
 */
public class UAssociationImp extends UModelElementImp implements UAssociation {
	private static final long serialVersionUID = -3893622916512815367L;

	private List connections = new ArrayList();

	private List links = new ArrayList();

	public List getConnections() {
		return connections;
	}

	public UAssociationEnd getConnection(int index) {
		return (UAssociationEnd) connections.get(index);
	}

	public void addConnection(UAssociationEnd end) {
		if (!connections.contains(end)) {
			setChanged();
			connections.add(end);
			end.setAssociation(this);
		}
	}

	public void removeConnection(UAssociationEnd end) {
		if (connections.contains(end)) {
			setChanged();
			connections.remove(end);
			if (end.getAssociation() == this) {
				end.setAssociation(null);
			}
		}
	}

	/**
	 * Removes the ends (which leave their types), then detaches the association.
	 */
	public void remove() {
		for (Iterator it = copy(links).iterator(); it.hasNext();) {
			removeLink((ULink) it.next());
		}
		for (Iterator it = copy(connections).iterator(); it.hasNext();) {
			((UAssociationEnd) it.next()).remove();
		}
		super.remove();
	}

	public List getLinks() {
		return links;
	}

	public void addLink(ULink link) {
		if (!links.contains(link)) {
			setChanged();
			links.add(link);
			link.setAssociation(this);
		}
	}

	public void removeLink(ULink link) {
		if (links.contains(link)) {
			setChanged();
			links.remove(link);
			if (link.getAssociation() == this) {
				link.setAssociation(null);
			}
		}
	}

	public Object clone() {
		UAssociationImp cloned = (UAssociationImp) super.clone();
		cloned.connections = copy(connections);
		cloned.links = copy(links);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		connections = new ArrayList();
		links = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.connections", connections);
		put(table, "uml.links", links);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		connections = getList(table, "uml.connections", connections);
		links = getList(table, "uml.links", links);
	}
}
