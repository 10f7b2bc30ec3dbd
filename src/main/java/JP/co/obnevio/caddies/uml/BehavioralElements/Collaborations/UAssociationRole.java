/*
 * Adds to an association a base association and a list of messages, with methods to add and remove
 * messages.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;

import java.util.List;

public interface UAssociationRole extends UAssociation {
	UAssociation getBase();

	void setBase(UAssociation base);

	List getMessages();

	void addMessage(UMessage message);

	void removeMessage(UMessage message);
}
