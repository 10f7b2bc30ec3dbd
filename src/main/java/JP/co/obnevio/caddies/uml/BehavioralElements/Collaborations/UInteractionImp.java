/*
 * Keeps an interaction's messages, fragments and the uses that refer to it, plus its context
 * collaboration. The links with messages, uses and the context are kept at both ends, each side
 * calling the matching method on the other. Changes call setChanged first, and remove unlinks
 * everything before the superclass detaches the element. storeState and restoreState save and
 * reload the fields under "uml." keys.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * An interaction: its messages and fragments know it, its context collaboration keeps it, and
 * the interaction uses that refer to it are kept at both ends.
 */
public class UInteractionImp extends UModelElementImp implements UInteraction {
	private static final long serialVersionUID = 2624108325069624466L;

	private UCollaboration context;

	private List messages = new ArrayList();

	private List fragments = new ArrayList();

	private List refersToInv = new ArrayList();

	public UCollaboration getContext() {
		return context;
	}

	public void setContext(UCollaboration context) {
		// The early return ends the round trip if the collaboration calls back; the field is set
		// before the calls, so a callback sees the new value.
		if (this.context == context) {
			return;
		}
		UCollaboration old = this.context;
		setChanged();
		this.context = context;
		if (old != null) {
			old.removeInteraction(this);
		}
		if (context != null) {
			context.addInteraction(this);
		}
	}

	public UElement getXMINamespace() {
		return context != null ? context : super.getXMINamespace();
	}

	public List getMessages() {
		return messages;
	}

	public void addMessage(UMessage message) {
		// The message is added before message.setInteraction(this), whose call back into
		// addMessage then finds it and returns, so no duplicate appears.
		if (!messages.contains(message)) {
			setChanged();
			messages.add(message);
			message.setInteraction(this);
		}
	}

	public void removeMessage(UMessage message) {
		if (messages.contains(message)) {
			setChanged();
			messages.remove(message);
			// Skips the reset when setInteraction has moved the message elsewhere, so it keeps its
			// new interaction.
			if (message.getInteraction() == this) {
				message.setInteraction(null);
			}
		}
	}

	public List getFragments() {
		return fragments;
	}

	public void addFragment(UInteractionFragment fragment) {
		if (!fragments.contains(fragment)) {
			setChanged();
			// Only the list changes; the fragment is not called.
			fragments.add(fragment);
		}
	}

	public void removeFragment(UInteractionFragment fragment) {
		if (fragments.contains(fragment)) {
			setChanged();
			fragments.remove(fragment);
		}
	}

	public List getRefersToInv() {
		return refersToInv;
	}

	public void addRefersToInv(UInteractionUse use) {
		if (!refersToInv.contains(use)) {
			setChanged();
			refersToInv.add(use);
			use.setRefersTo(this);
		}
	}

	public void removeRefersToInv(UInteractionUse use) {
		if (refersToInv.contains(use)) {
			setChanged();
			refersToInv.remove(use);
			if (use.getRefersTo() == this) {
				use.setRefersTo(null);
			}
		}
	}

	/**
	 * Removes the messages and fragments, cuts the uses loose, leaves the context, then
	 * detaches the interaction.
	 */
	public void remove() {
		// Iterates over a copy because each message's remove calls setInteraction(null), which
		// calls back removeMessage and shrinks messages.
		for (Iterator it = copy(messages).iterator(); it.hasNext();) {
			((UMessage) it.next()).remove();
		}
		for (Iterator it = copy(fragments).iterator(); it.hasNext();) {
			((UInteractionFragment) it.next()).remove();
		}
		for (Iterator it = copy(refersToInv).iterator(); it.hasNext();) {
			// Uses are not removed, only made to stop referring here.
			removeRefersToInv((UInteractionUse) it.next());
		}
		setContext(null);
		super.remove();
	}

	public Object clone() {
		UInteractionImp cloned = (UInteractionImp) super.clone();
		// Gives the clone its own lists, so it does not share them with the original.
		cloned.messages = copy(messages);
		cloned.fragments = copy(fragments);
		cloned.refersToInv = copy(refersToInv);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		context = null;
		messages = new ArrayList();
		fragments = new ArrayList();
		refersToInv = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.context", context);
		put(table, "uml.messages", messages);
		put(table, "uml.fragments", fragments);
		put(table, "uml.refersToInv", refersToInv);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		// Context is replaced only when the key is present; each list passes its current value to
		// getList.
		if (table.containsKey("uml.context")) {
			context = (UCollaboration) get(table, "uml.context");
		}
		messages = getList(table, "uml.messages", messages);
		fragments = getList(table, "uml.fragments", fragments);
		refersToInv = getList(table, "uml.refersToInv", refersToInv);
	}
}
