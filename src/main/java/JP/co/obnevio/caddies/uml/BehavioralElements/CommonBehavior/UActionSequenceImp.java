/*
 * Keeps the list of actions in a sequence in step with the back-reference each action holds to it.
 * Adding sets the action's sequence to this one. Removing clears that reference only if it still
 * points here. Removing the sequence removes every member action first, then the sequence itself.
 * clone, clearRelations and the state table methods handle the list along with the superclass's
 * fields.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A sequence of actions, in order; each action knows the sequence.
 */
public class UActionSequenceImp extends UActionImp implements UActionSequence {
	private static final long serialVersionUID = 3409150361512934468L;

	private List actions = new ArrayList();

	public List getActions() {
		return actions;
	}

	public void addActions(UAction action) {
		if (!actions.contains(action)) {
			setChanged();
			actions.add(action);
			action.setActionInv(this);
		}
	}

	public void removeActions(UAction action) {
		if (actions.contains(action)) {
			setChanged();
			actions.remove(action);
			// The check leaves an action alone if its sequence reference no longer names this
			// sequence.
			if (action.getActionInv() == this) {
				action.setActionInv(null);
			}
		}
	}

	/**
	 * Removes the actions, then the sequence.
	 */
	public void remove() {
		for (Iterator it = copy(actions).iterator(); it.hasNext();) {
			((UAction) it.next()).remove();
		}
		super.remove();
	}

	/**
	 * Only the list field is reassigned here; no call in this method clones the actions or changes
	 * their back-references.
	 */
	public Object clone() {
		UActionSequenceImp cloned = (UActionSequenceImp) super.clone();
		cloned.actions = copy(actions);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		actions = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.actions", actions);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		actions = getList(table, "uml.actions", actions);
	}
}
