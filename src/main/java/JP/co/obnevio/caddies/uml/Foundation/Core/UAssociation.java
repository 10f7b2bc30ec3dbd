package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * An association; its ends are kept in order, and each end knows its association.
 */
public interface UAssociation extends URelationship {
	List getConnections();

	UAssociationEnd getConnection(int index);

	void addConnection(UAssociationEnd end);

	void removeConnection(UAssociationEnd end);
}
