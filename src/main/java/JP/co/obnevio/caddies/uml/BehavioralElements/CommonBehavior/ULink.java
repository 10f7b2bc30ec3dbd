package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.*;

import java.util.List;

/**
 * A link between instances, an instance of an association; its ends in order.
 */
public interface ULink extends UModelElement {
	/**
	 * The association this link is an instance of, or null.
	 */
	UAssociation getAssociation();

	void setAssociation(UAssociation association);

	List getConnections();

	/**
	 * Zero-based position in the order of getConnections.
	 */
	ULinkEnd getConnection(int index);

	void addConnection(ULinkEnd end);

	void removeConnection(ULinkEnd end);

	/**
	 * The instance that owns this link, or null.
	 */
	UInstance getOwner();

	void setOwner(UInstance owner);
}
