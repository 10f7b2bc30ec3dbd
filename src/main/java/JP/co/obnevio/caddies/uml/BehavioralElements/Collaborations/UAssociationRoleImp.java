/*
 * Stores the role's base association and its messages as one-sided references: neither the base
 * nor a message is told when it is set, added or removed. Each mutator calls setChanged, clone
 * replaces the message list, and storeState and restoreState save and reload both relations under
 * their own keys.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * An association role (a link between lifelines of a collaboration diagram) and the messages on
 * it.
 */
public class UAssociationRoleImp extends UAssociationImp implements UAssociationRole {
	private static final long serialVersionUID = 7201650829386614620L;

	private UAssociation base;

	private List messages = new ArrayList();

	public UAssociation getBase() {
		return base;
	}

	public void setBase(UAssociation base) {
		// Unlike the list methods, this flags a change even when the base is unchanged.
		setChanged();
		this.base = base;
	}

	public List getMessages() {
		return messages;
	}

	public void addMessage(UMessage message) {
		// A message that is already present is not added again, and no change is flagged.
		if (!messages.contains(message)) {
			setChanged();
			messages.add(message);
		}
	}

	public void removeMessage(UMessage message) {
		if (messages.contains(message)) {
			setChanged();
			messages.remove(message);
		}
	}

	public Object clone() {
		UAssociationRoleImp cloned = (UAssociationRoleImp) super.clone();
		cloned.messages = copy(messages);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		messages = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.roleBase", base);
		put(table, "uml.messages", messages);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		// base is replaced only when the table holds the key.
		if (table.containsKey("uml.roleBase")) {
			base = (UAssociation) get(table, "uml.roleBase");
		}
		messages = getList(table, "uml.messages", messages);
	}
}
