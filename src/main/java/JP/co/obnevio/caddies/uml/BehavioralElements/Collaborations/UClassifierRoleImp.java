/*
 * Keeps a lifeline's base classifier, the fragments covering it and the messages it sends and
 * receives, and updates the other end of each link: the base through addBaseInv and removeBaseInv,
 * fragments through addCovered and removeCovered, and messages through setSender and setReceiver.
 * Each method changes its own field or list before calling the other end, so a call back ends at
 * an identity or contains check. remove() removes every attached message, then leaves the
 * fragments and the base.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A classifier role (a lifeline). Its base keeps it among its base references, the messages
 * know it as their sender or receiver, and the fragments that cover it are kept at both ends.
 */
public class UClassifierRoleImp extends UClassifierImp implements UClassifierRole {
	private static final long serialVersionUID = -7128407911458283396L;

	private UClassifier base;

	private List converedBy = new ArrayList();

	private List senderInvs = new ArrayList();

	private List receiverInvs = new ArrayList();

	public UClassifier getBase() {
		return base;
	}

	public void setBase(UClassifier base) {
		if (this.base == base) {
			return;
		}
		UClassifier old = this.base;
		setChanged();
		this.base = base;
		// The field already holds the new base when old.removeBaseInv runs, so a call back into
		// setBase with that same value returns at the check above.
		if (old != null) {
			old.removeBaseInv(this);
		}
		if (base != null) {
			base.addBaseInv(this);
		}
	}

	public List getConveredBy() {
		return converedBy;
	}

	public void addConveredBy(UInteractionFragment fragment) {
		if (!converedBy.contains(fragment)) {
			setChanged();
			converedBy.add(fragment);
			fragment.addCovered(this);
		}
	}

	public void removeConveredBy(UInteractionFragment fragment) {
		if (converedBy.contains(fragment)) {
			setChanged();
			converedBy.remove(fragment);
			fragment.removeCovered(this);
		}
	}

	public List getSenderInvs() {
		return senderInvs;
	}

	public void addSenderInv(UMessage message) {
		if (!senderInvs.contains(message)) {
			setChanged();
			senderInvs.add(message);
			// Example: addSenderInv(m) adds m and then calls m.setSender(this); if that calls
			// back, m is already in the list and nothing more happens.
			message.setSender(this);
		}
	}

	public void removeSenderInv(UMessage message) {
		if (senderInvs.contains(message)) {
			setChanged();
			senderInvs.remove(message);
			// The sender is cleared only while it is still this role; a message already given
			// another sender keeps it.
			if (message.getSender() == this) {
				message.setSender(null);
			}
		}
	}

	public List getReceiverInvs() {
		return receiverInvs;
	}

	public void addReceiverInv(UMessage message) {
		if (!receiverInvs.contains(message)) {
			setChanged();
			receiverInvs.add(message);
			message.setReceiver(this);
		}
	}

	public void removeReceiverInv(UMessage message) {
		if (receiverInvs.contains(message)) {
			setChanged();
			receiverInvs.remove(message);
			if (message.getReceiver() == this) {
				message.setReceiver(null);
			}
		}
	}

	/**
	 * Removes the messages sent and received, leaves the base and the fragments, then removes
	 * the role.
	 */
	public void remove() {
		// Sent and received messages are gathered into one new list, so a message's remove() can
		// change senderInvs or receiverInvs without disturbing the loop.
		List messages = new ArrayList(senderInvs);
		messages.addAll(receiverInvs);
		for (Iterator it = messages.iterator(); it.hasNext();) {
			((UMessage) it.next()).remove();
		}
		// Walks copy(converedBy), because removeConveredBy deletes from converedBy during the
		// loop.
		for (Iterator it = copy(converedBy).iterator(); it.hasNext();) {
			removeConveredBy((UInteractionFragment) it.next());
		}
		setBase(null);
		super.remove();
	}

	public Object clone() {
		UClassifierRoleImp cloned = (UClassifierRoleImp) super.clone();
		cloned.converedBy = copy(converedBy);
		cloned.senderInvs = copy(senderInvs);
		cloned.receiverInvs = copy(receiverInvs);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		// Resets all links without calling the base, the fragments or the messages, unlike
		// remove().
		base = null;
		converedBy = new ArrayList();
		senderInvs = new ArrayList();
		receiverInvs = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.roleBase", base);
		put(table, "uml.converedBy", converedBy);
		put(table, "uml.senderInvs", senderInvs);
		put(table, "uml.receiverInvs", receiverInvs);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.roleBase")) {
			base = (UClassifier) get(table, "uml.roleBase");
		}
		converedBy = getList(table, "uml.converedBy", converedBy);
		senderInvs = getList(table, "uml.senderInvs", senderInvs);
		receiverInvs = getList(table, "uml.receiverInvs", receiverInvs);
	}
}
