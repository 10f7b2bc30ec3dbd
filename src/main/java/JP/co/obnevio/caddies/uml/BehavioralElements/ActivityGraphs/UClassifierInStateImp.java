/*
 * Stores the classifier's type and the states it is in, and tells the other end about every
 * change: states through addInStateInv and removeInStateInv, the type through changeTypeInv with
 * the old and new values. remove() takes it out of all its states and clears the type before the
 * superclass removal runs.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A classifier in states; its type keeps it among the elements it types, and each state among
 * its classifiers in state.
 */
public class UClassifierInStateImp extends UClassifierImp implements UClassifierInState {
	private static final long serialVersionUID = 4431318096052924632L;

	private UClassifier type;

	private List inStates = new ArrayList();

	public UClassifier getType() {
		return type;
	}

	public void setType(UClassifier type) {
		if (this.type == type) {
			return;
		}
		UClassifier old = this.type;
		setChanged();
		this.type = type;
		changeTypeInv(old, type);
	}

	public List getInStates() {
		return inStates;
	}

	public void addInState(UState state) {
		if (!inStates.contains(state)) {
			setChanged();
			// The state is added before addInStateInv runs, so a call back into addInState finds
			// it already present and stops.
			inStates.add(state);
			state.addInStateInv(this);
		}
	}

	public void removeInState(UState state) {
		if (inStates.contains(state)) {
			setChanged();
			inStates.remove(state);
			state.removeInStateInv(this);
		}
	}

	public void remove() {
		// Loops over copy(inStates) rather than the field, because removeInState deletes from
		// inStates during the loop.
		for (Iterator it = copy(inStates).iterator(); it.hasNext();) {
			removeInState((UState) it.next());
		}
		setType(null);
		super.remove();
	}

	public Object clone() {
		UClassifierInStateImp cloned = (UClassifierInStateImp) super.clone();
		cloned.inStates = copy(inStates);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		// Drops both links without telling the type or the states, unlike remove().
		type = null;
		inStates = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.cisType", type);
		put(table, "uml.inStates", inStates);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		// type is replaced only when the table holds the key; otherwise the current value stays.
		if (table.containsKey("uml.cisType")) {
			type = (UClassifier) get(table, "uml.cisType");
		}
		inStates = getList(table, "uml.inStates", inStates);
	}
}
