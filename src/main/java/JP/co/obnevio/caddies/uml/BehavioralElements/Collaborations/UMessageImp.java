/*
 * Implements a message whose sender, receiver and interaction are kept linked at both ends, while
 * action, activator, guard and operand are plain references. The create, destroy and self checks
 * are computed from the action and the two ends. remove unlinks the three two-way relations before
 * the superclass detaches the message. attributesEqual and copyAttributes cover only the return
 * value, return variable and two flags, and storeState and restoreState save and reload every
 * field under "uml." keys.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UCreateAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UDestroyAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.Hashtable;

/**
 * A message; its sender, receiver and interaction keep it too.
 */
public class UMessageImp extends UModelElementImp implements UMessage {
	private static final long serialVersionUID = 4823317346004233466L;

	/**
	 * Linked at both ends through the end's addSenderInv and removeSenderInv.
	 */
	private UMessageEnd sender;

	private UClassifierRole receiver;

	private UAction action;

	private UMessage activator;

	private UGuard guard;

	private UInteraction interaction;

	private UInteractionOperand operand;

	private String returnValue = "";

	private String returnValueVariable = "";

	private boolean returnMsg = false;

	private boolean lostMessage = false;

	public UMessageEnd getSender() {
		return sender;
	}

	public void setSender(UMessageEnd sender) {
		// Returning on an unchanged value stops the round trip if the end calls back; the field is
		// set before the calls, so a callback sees the new sender.
		if (this.sender == sender) {
			return;
		}
		UMessageEnd old = this.sender;
		setChanged();
		this.sender = sender;
		if (old != null) {
			old.removeSenderInv(this);
		}
		if (sender != null) {
			sender.addSenderInv(this);
		}
	}

	public UClassifierRole getReceiver() {
		return receiver;
	}

	public void setReceiver(UClassifierRole receiver) {
		// Same pattern as setSender, against the role's receiver list.
		if (this.receiver == receiver) {
			return;
		}
		UClassifierRole old = this.receiver;
		setChanged();
		this.receiver = receiver;
		if (old != null) {
			old.removeReceiverInv(this);
		}
		if (receiver != null) {
			receiver.addReceiverInv(this);
		}
	}

	public UAction getAction() {
		return action;
	}

	public void setAction(UAction action) {
		setChanged();
		this.action = action;
	}

	public UMessage getActivator() {
		return activator;
	}

	public void setActivator(UMessage activator) {
		setChanged();
		this.activator = activator;
	}

	public UGuard getGuard() {
		return guard;
	}

	public void setGuard(UGuard guard) {
		setChanged();
		this.guard = guard;
	}

	public UInteraction getInteraction() {
		return interaction;
	}

	public void setInteraction(UInteraction interaction) {
		// Moving from interaction A to B works like this: the field becomes B, then
		// A.removeMessage(this) sees the message now points at B and leaves it. Next,
		// B.addMessage(this) adds it and calls setInteraction(B), which returns here.
		if (this.interaction == interaction) {
			return;
		}
		UInteraction old = this.interaction;
		setChanged();
		this.interaction = interaction;
		if (old != null) {
			old.removeMessage(this);
		}
		if (interaction != null) {
			interaction.addMessage(this);
		}
	}

	public UElement getXMINamespace() {
		return interaction != null ? interaction : super.getXMINamespace();
	}

	public UInteractionOperand getOperand() {
		return operand;
	}

	/**
	 * No back-link: the operand is not told, unlike the interaction.
	 */
	public void setOperand(UInteractionOperand operand) {
		setChanged();
		this.operand = operand;
	}

	public String getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(String value) {
		setChanged();
		this.returnValue = value;
	}

	public String getReturnValueVariable() {
		return returnValueVariable;
	}

	public void setReturnValueVariable(String variable) {
		setChanged();
		this.returnValueVariable = variable;
	}

	public boolean isReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(boolean flag) {
		setChanged();
		this.returnMsg = flag;
	}

	public boolean isLostMessage() {
		return lostMessage;
	}

	public void setLostMessage(boolean flag) {
		setChanged();
		this.lostMessage = flag;
	}

	public boolean isCreateMsg() {
		// False when there is no action; decided by the action's class, not by its action type
		// number.
		return action instanceof UCreateAction;
	}

	public boolean isDestroyMsg() {
		return action instanceof UDestroyAction;
	}

	public boolean isSelfMsg() {
		// The null check keeps a message with neither end from counting as a self message; the two
		// ends are compared by identity.
		return sender != null && sender == receiver;
	}

	/**
	 * Leaves the sender, the receiver and the interaction, then detaches the message.
	 */
	public void remove() {
		// Each setter call also removes the message from that end's list; action, activator, guard
		// and operand are left as they are.
		setSender(null);
		setReceiver(null);
		setInteraction(null);
		super.remove();
	}

	public boolean attributesEqual(UElement element) {
		if (!super.attributesEqual(element)) {
			return false;
		}
		// The cast assumes element is a UMessage once the superclass check passes; relations are
		// not compared.
		UMessage other = (UMessage) element;
		return equal(returnValue, other.getReturnValue())
			&& equal(returnValueVariable, other.getReturnValueVariable())
			&& returnMsg == other.isReturnMsg() && lostMessage == other.isLostMessage();
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		UMessage other = (UMessage) element;
		// Copies only attributes; links to the ends and the interaction are left untouched.
		returnValue = other.getReturnValue();
		returnValueVariable = other.getReturnValueVariable();
		returnMsg = other.isReturnMsg();
		lostMessage = other.isLostMessage();
	}

	protected void clearRelations() {
		super.clearRelations();
		// Only the three two-way links are reset, and only on this side.
		sender = null;
		receiver = null;
		interaction = null;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.sender", sender);
		put(table, "uml.receiver", receiver);
		put(table, "uml.action", action);
		put(table, "uml.activator", activator);
		put(table, "uml.guard", guard);
		put(table, "uml.interaction", interaction);
		put(table, "uml.operand", operand);
		put(table, "uml.returnValue", returnValue);
		put(table, "uml.returnValueVariable", returnValueVariable);
		// The flags are stored as Boolean objects directly, and restoreState casts them back.
		table.put("uml.returnMsg", Boolean.valueOf(returnMsg));
		table.put("uml.lostMessage", Boolean.valueOf(lostMessage));
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		// Each field is replaced only when its key is present, so a missing key keeps the current
		// value.
		if (table.containsKey("uml.sender")) {
			sender = (UMessageEnd) get(table, "uml.sender");
		}
		if (table.containsKey("uml.receiver")) {
			receiver = (UClassifierRole) get(table, "uml.receiver");
		}
		if (table.containsKey("uml.action")) {
			action = (UAction) get(table, "uml.action");
		}
		if (table.containsKey("uml.activator")) {
			activator = (UMessage) get(table, "uml.activator");
		}
		if (table.containsKey("uml.guard")) {
			guard = (UGuard) get(table, "uml.guard");
		}
		if (table.containsKey("uml.interaction")) {
			interaction = (UInteraction) get(table, "uml.interaction");
		}
		if (table.containsKey("uml.operand")) {
			operand = (UInteractionOperand) get(table, "uml.operand");
		}
		if (table.containsKey("uml.returnValue")) {
			returnValue = (String) get(table, "uml.returnValue");
		}
		if (table.containsKey("uml.returnValueVariable")) {
			returnValueVariable = (String) get(table, "uml.returnValueVariable");
		}
		if (table.containsKey("uml.returnMsg")) {
			returnMsg = ((Boolean) table.get("uml.returnMsg")).booleanValue();
		}
		if (table.containsKey("uml.lostMessage")) {
			lostMessage = ((Boolean) table.get("uml.lostMessage")).booleanValue();
		}
	}
}
