package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;

import java.util.List;

/**
 * An association; its ends are kept in order, and each end knows its association.
 */
public interface UAssociation extends URelationship {
	List getConnections();

	/**
	 * The end at index, counting from zero in the order of getConnections.
	 */
	UAssociationEnd getConnection(int index);

	void addConnection(UAssociationEnd end);

	void removeConnection(UAssociationEnd end);

	/**
	 * The links that are instances of this association.
	 */
	List getLinks();

	void addLink(ULink link);

	void removeLink(ULink link);
}
