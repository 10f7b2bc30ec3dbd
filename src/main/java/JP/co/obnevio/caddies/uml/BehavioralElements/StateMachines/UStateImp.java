/*
 * Keeps a state's entry, exit and do actions, its internal transitions, the classifiers in state
 * that name it, and the machine whose top it is. The internal transition and classifier in state
 * lists are two-sided: adding or removing here calls into the other element, and the contains
 * checks end the calls that come back. remove tears these links down before the inherited vertex
 * removal. clearRelations gives the list fields new empty lists. storeState and restoreState carry
 * each field under its uml.* key.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A state with its entry, exit and do actions and its internal transitions.
 */
public class UStateImp extends UStateVertexImp implements UState {
	private static final long serialVersionUID = 2725196440891536417L;

	protected UAction entry;

	protected UAction exit;

	protected UAction doActivity;

	/**
	 * Internal transitions of this state; each transition added here has its internal transition
	 * state set to this state.
	 */
	protected List internalTransitions = new ArrayList();

	/**
	 * Classifiers in state that name this state, kept in step with each classifier's own list
	 * through addInState and removeInState.
	 */
	protected List inStateInvs = new ArrayList();

	/**
	 * The machine whose top this state is; UStateMachineImp.setTop sets it, and while it is set it
	 * is the XMI namespace.
	 */
	protected UStateMachine stateMachine;

	public UAction getEntry() {
		return entry;
	}

	public void setEntry(UAction action) {
		setChanged();
		this.entry = action;
	}

	public UAction getExit() {
		return exit;
	}

	public void setExit(UAction action) {
		setChanged();
		this.exit = action;
	}

	public UAction getDoActivity() {
		return doActivity;
	}

	public void setDoActivity(UAction action) {
		setChanged();
		this.doActivity = action;
	}

	public List getInternalTransitions() {
		return internalTransitions;
	}

	public void addInternalTransition(UTransition transition) {
		// The contains check ends the cycle. setInternalTransitionInv on the transition calls back
		// into this method, finds the transition already listed and does nothing. If the
		// transition belonged to another state, that state's removeInternalTransition takes it out
		// of that state's list.
		if (!internalTransitions.contains(transition)) {
			setChanged();
			internalTransitions.add(transition);
			transition.setInternalTransitionInv(this);
		}
	}

	public void removeInternalTransition(UTransition transition) {
		if (internalTransitions.contains(transition)) {
			setChanged();
			internalTransitions.remove(transition);
			// Clears the back reference only if it still points here. When
			// setInternalTransitionInv moves the transition to another state, the field already
			// names the new state and is left alone.
			if (transition.getInternalTransitionInv() == this) {
				transition.setInternalTransitionInv(null);
			}
		}
	}

	public List getInStateInvs() {
		return inStateInvs;
	}

	public void addInStateInv(UClassifierInState state) {
		if (!inStateInvs.contains(state)) {
			setChanged();
			inStateInvs.add(state);
			// Updates the classifier's side through addInState; any call back into this method
			// finds the classifier already listed and does nothing.
			state.addInState(this);
		}
	}

	public void removeInStateInv(UClassifierInState state) {
		if (inStateInvs.contains(state)) {
			setChanged();
			inStateInvs.remove(state);
			state.removeInState(this);
		}
	}

	public UStateMachine getStateMachine() {
		return stateMachine;
	}

	/**
	 * Sets only this side; UStateMachineImp.setTop keeps the machine's top in step with it.
	 */
	public void setStateMachine(UStateMachine machine) {
		setChanged();
		this.stateMachine = machine;
	}

	public UElement getXMINamespace() {
		// A state that is a machine's top takes the machine as its XMI namespace ahead of the
		// container that the inherited method uses.
		return stateMachine != null ? stateMachine : super.getXMINamespace();
	}

	/**
	 * Removes the internal transitions and leaves the classifiers in state, then removes the
	 * vertex.
	 */
	public void remove() {
		// Iterates a copy, because each transition's remove calls setInternalTransitionInv(null),
		// which reaches removeInternalTransition here and shrinks the list.
		for (Iterator it = copy(internalTransitions).iterator(); it.hasNext();) {
			((UTransition) it.next()).remove();
		}
		// Iterates a copy, because removeInStateInv removes from inStateInvs during the loop.
		for (Iterator it = copy(inStateInvs).iterator(); it.hasNext();) {
			removeInStateInv((UClassifierInState) it.next());
		}
		// The inherited removal then removes the incoming and outgoing transitions and leaves the
		// container.
		super.remove();
	}

	public Object clone() {
		UStateImp cloned = (UStateImp) super.clone();
		// The clone gets list fields built by copy from the originals rather than the same list
		// objects.
		cloned.internalTransitions = copy(internalTransitions);
		cloned.inStateInvs = copy(inStateInvs);
		return cloned;
	}

	/**
	 * Drops the links to other elements on this object; the entry, exit and do actions are not
	 * touched.
	 */
	protected void clearRelations() {
		super.clearRelations();
		internalTransitions = new ArrayList();
		inStateInvs = new ArrayList();
		stateMachine = null;
	}

	/**
	 * Writes each of the six fields under its own key so restoreState can read them back.
	 */
	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.entry", entry);
		put(table, "uml.exit", exit);
		put(table, "uml.doActivity", doActivity);
		put(table, "uml.internalTransitions", internalTransitions);
		put(table, "uml.inStateInvs", inStateInvs);
		put(table, "uml.stateMachine", stateMachine);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		// Each single-valued field is read only when its key is present; a missing key keeps the
		// current value.
		if (table.containsKey("uml.entry")) {
			entry = (UAction) get(table, "uml.entry");
		}
		if (table.containsKey("uml.exit")) {
			exit = (UAction) get(table, "uml.exit");
		}
		if (table.containsKey("uml.doActivity")) {
			doActivity = (UAction) get(table, "uml.doActivity");
		}
		internalTransitions = getList(table, "uml.internalTransitions", internalTransitions);
		inStateInvs = getList(table, "uml.inStateInvs", inStateInvs);
		if (table.containsKey("uml.stateMachine")) {
			stateMachine = (UStateMachine) get(table, "uml.stateMachine");
		}
	}
}
