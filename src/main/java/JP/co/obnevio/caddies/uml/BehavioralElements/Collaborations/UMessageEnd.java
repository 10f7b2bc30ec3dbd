package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * What sends and receives messages: a classifier role (lifeline) or a gate.
 */
public interface UMessageEnd extends UModelElement {
	/**
	 * The messages that use this end as sender; receiver messages are listed in a separate list.
	 */
	List getSenderInvs();

	void addSenderInv(UMessage message);

	void removeSenderInv(UMessage message);

	List getReceiverInvs();

	void addReceiverInv(UMessage message);

	void removeReceiverInv(UMessage message);
}
