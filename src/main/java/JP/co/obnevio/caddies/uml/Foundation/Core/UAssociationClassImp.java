/*
 * Gives a classifier the association behaviour by handing every end and link call to an
 * AssociationConnections object that names this class as its owner. remove empties that holder
 * before the classifier removal. clone, clearRelations, storeState and restoreState pass the
 * holder along with the classifier data.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;

import java.util.Hashtable;
import java.util.List;

/**
 * An association class: a classifier that is also an association, with its ends in order.
 */
public class UAssociationClassImp extends UClassifierImp implements UAssociationClass {
	private static final long serialVersionUID = 2230983714051264180L;

	/**
	 * Built with this instance as owner, so ends and links receive this class as their
	 * association.
	 */
	private AssociationConnections ends = new AssociationConnections(this);

	public List getConnections() {
		return ends.connections;
	}

	public UAssociationEnd getConnection(int index) {
		return (UAssociationEnd) ends.connections.get(index);
	}

	public void addConnection(UAssociationEnd end) {
		ends.addConnection(end);
	}

	public void removeConnection(UAssociationEnd end) {
		ends.removeConnection(end);
	}

	/**
	 * Removes the ends, then the class.
	 */
	public void remove() {
		// Runs first so that each end leaves this association while it still exists.
		ends.removeAll();
		super.remove();
	}

	public List getLinks() {
		return ends.links;
	}

	public void addLink(ULink link) {
		ends.addLink(link);
	}

	public void removeLink(ULink link) {
		ends.removeLink(link);
	}

	public Object clone() {
		UAssociationClassImp cloned = (UAssociationClassImp) super.clone();
		// A new holder owned by the clone. If the clone shared the original holder, its edits
		// would mark the original changed.
		cloned.ends = ends.copyFor(cloned);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		// A fresh holder, without telling the ends or links that pointed here.
		ends = new AssociationConnections(this);
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		ends.storeState(table);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		ends.restoreState(table);
	}
}
