/*
 * Implements a plain association by handing every end and link call to an AssociationConnections
 * holder owned by this instance. Removal empties the holder before the superclass removal, and
 * cloning gives the clone a holder of its own. clearRelations and the state methods pass the
 * holder along with the model element data.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;

import java.util.Hashtable;
import java.util.List;

/**
 * An association and its ends, in order; each end knows this association.
 */
public class UAssociationImp extends UModelElementImp implements UAssociation {
	private static final long serialVersionUID = -3893622916512815367L;

	/**
	 * Owned by this instance, so ends and links get this association through the cast in the
	 * holder.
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
	 * Removes the ends (which leave their types), then detaches the association.
	 */
	public void remove() {
		// Ends leave while the association is still whole, and each end's remove calls back into
		// removeConnection.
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
		UAssociationImp cloned = (UAssociationImp) super.clone();
		// copyFor makes the clone the owner, so edits on the clone mark the clone changed, not the
		// original.
		cloned.ends = ends.copyFor(cloned);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		// A fresh holder, without telling the ends or links.
		ends = new AssociationConnections(this);
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		// Ends and links are stored after the model element data.
		ends.storeState(table);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		ends.restoreState(table);
	}
}
