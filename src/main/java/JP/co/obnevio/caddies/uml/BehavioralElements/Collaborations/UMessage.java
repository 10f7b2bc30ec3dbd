package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A message from a sender to a receiver; each of them keeps it too.
 */
public interface UMessage extends UModelElement {
	/**
	 * The sender may be any message end, a lifeline or a gate, while the receiver must be a
	 * classifier role.
	 */
	UMessageEnd getSender();

	void setSender(UMessageEnd sender);

	UClassifierRole getReceiver();

	void setReceiver(UClassifierRole receiver);

	UAction getAction();

	void setAction(UAction action);

	UMessage getActivator();

	void setActivator(UMessage activator);

	UGuard getGuard();

	void setGuard(UGuard guard);

	UInteraction getInteraction();

	void setInteraction(UInteraction interaction);

	/**
	 * The operand that encloses this message, or null.
	 */
	UInteractionOperand getOperand();

	void setOperand(UInteractionOperand operand);

	String getReturnValue();

	void setReturnValue(String value);

	String getReturnValueVariable();

	void setReturnValueVariable(String variable);

	boolean isReturnMsg();

	void setReturnMsg(boolean flag);

	boolean isLostMessage();

	void setLostMessage(boolean flag);

	/**
	 * Whether the action of this message creates its receiver.
	 */
	boolean isCreateMsg();

	/**
	 * Whether the action of this message destroys its receiver.
	 */
	boolean isDestroyMsg();

	/**
	 * Whether the sender is the receiver.
	 */
	boolean isSelfMsg();
}
