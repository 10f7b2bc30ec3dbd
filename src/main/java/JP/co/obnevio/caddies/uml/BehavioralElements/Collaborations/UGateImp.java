/*
 * Keeps the messages that a gate sends and receives. Adding a sent message also sets that
 * message's sender to this gate, and removing it clears the sender if it is still this gate. The
 * received list is updated on this side only. remove() detaches the sent messages before the
 * superclass removal, and clone, clearRelations and the store/restore pair handle both lists.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A gate of an interaction or a fragment; the messages it sends and receives know it.
 */
public class UGateImp extends UModelElementImp implements UGate {
	private static final long serialVersionUID = 1923580937153350613L;

	private List senderInvs = new ArrayList();

	private List receiverInvs = new ArrayList();

	public List getSenderInvs() {
		return senderInvs;
	}

	public void addSenderInv(UMessage message) {
		if (!senderInvs.contains(message)) {
			setChanged();
			senderInvs.add(message);
			// Example: addSenderInv(m) puts m in the list, then calls m.setSender(this); a call
			// back into this method finds m present and returns.
			message.setSender(this);
		}
	}

	public void removeSenderInv(UMessage message) {
		if (senderInvs.contains(message)) {
			setChanged();
			senderInvs.remove(message);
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
		}
	}

	public void removeReceiverInv(UMessage message) {
		if (receiverInvs.contains(message)) {
			setChanged();
			receiverInvs.remove(message);
		}
	}

	public void remove() {
		// Walks copy(senderInvs) because removeSenderInv deletes from senderInvs while the loop
		// runs.
		for (Iterator it = copy(senderInvs).iterator(); it.hasNext();) {
			removeSenderInv((UMessage) it.next());
		}
		super.remove();
	}

	public Object clone() {
		UGateImp cloned = (UGateImp) super.clone();
		cloned.senderInvs = copy(senderInvs);
		cloned.receiverInvs = copy(receiverInvs);
		return cloned;
	}

	protected void clearRelations() {
		// Starts both lists afresh without telling any message, unlike remove().
		super.clearRelations();
		senderInvs = new ArrayList();
		receiverInvs = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.senderInvs", senderInvs);
		put(table, "uml.receiverInvs", receiverInvs);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		senderInvs = getList(table, "uml.senderInvs", senderInvs);
		receiverInvs = getList(table, "uml.receiverInvs", receiverInvs);
	}
}
