/*
 * Keeps a state machine's top state, its diagram, its transitions and the submachine states that
 * stand for it. setTop and the submachine list keep both sides in step, and identity and contains
 * checks end the calls that come back. setDiagram and the transition list change only this side.
 * remove cuts the submachine states loose, removes each transition and then the top state, and
 * then runs the inherited removal.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A state machine; its top state knows it, and so do the submachine states that stand for it.
 */
public class UStateMachineImp extends UModelElementImp implements UStateMachine {
	private static final long serialVersionUID = -4950440432436386434L;

	protected UState top;

	protected UDiagram diagram;

	protected List transitions = new ArrayList();

	protected List submahinceInvs = new ArrayList();

	public UState getTop() {
		return top;
	}

	public void setTop(UState top) {
		// Returns early on the same top, so the machine is not marked changed and nothing is
		// re-linked.
		if (this.top == top) {
			return;
		}
		UState old = this.top;
		setChanged();
		this.top = top;
		// The old top's machine is cleared only if it still names this machine, so a state since
		// made another machine's top keeps that link.
		if (old != null && old.getStateMachine() == this) {
			old.setStateMachine(null);
		}
		if (top != null) {
			top.setStateMachine(this);
		}
	}

	public UDiagram getDiagram() {
		return diagram;
	}

	public void setDiagram(UDiagram diagram) {
		// Only this side changes; UStateChartDiagramImp.setStateMachine calls this to mirror its
		// own link.
		setChanged();
		this.diagram = diagram;
	}

	public List getTransitions() {
		return transitions;
	}

	public void addTransition(UTransition transition) {
		// Transitions keep no link back to the machine here, so adding and removing change only
		// this list.
		if (!transitions.contains(transition)) {
			setChanged();
			transitions.add(transition);
		}
	}

	public void removeTransition(UTransition transition) {
		if (transitions.contains(transition)) {
			setChanged();
			transitions.remove(transition);
		}
	}

	public List getSubmahinceInvs() {
		return submahinceInvs;
	}

	public void addSubmahinceInv(USubmachineState state) {
		if (!submahinceInvs.contains(state)) {
			setChanged();
			submahinceInvs.add(state);
			// setSubmachine on the state calls back into this method; the state is already listed
			// then, so the call stops there.
			state.setSubmachine(this);
		}
	}

	public void removeSubmahinceInv(USubmachineState state) {
		if (submahinceInvs.contains(state)) {
			setChanged();
			submahinceInvs.remove(state);
			// Clears the state's submachine only if it still names this machine; when
			// setSubmachine moves the state elsewhere, the field already holds the new machine.
			if (state.getSubmachine() == this) {
				state.setSubmachine(null);
			}
		}
	}

	/**
	 * Removes the top state with all its vertexes and the transitions, and cuts the submachine
	 * states loose, then detaches the machine.
	 */
	public void remove() {
		// Iterates a copy, because each removeSubmahinceInv shrinks the list; the submachine
		// states stay in the model with no machine.
		for (Iterator it = copy(submahinceInvs).iterator(); it.hasNext();) {
			removeSubmahinceInv((USubmachineState) it.next());
		}
		// Each transition's remove detaches it from its source, its target and its owning state.
		for (Iterator it = copy(transitions).iterator(); it.hasNext();) {
			((UTransition) it.next()).remove();
		}
		if (top != null) {
			// Removing the top runs UStateImp.remove, which removes its internal transitions and
			// links and leaves its container.
			top.remove();
		}
		super.remove();
	}

	public Object clone() {
		UStateMachineImp cloned = (UStateMachineImp) super.clone();
		cloned.transitions = copy(transitions);
		cloned.submahinceInvs = copy(submahinceInvs);
		return cloned;
	}

	/**
	 * Drops the top, the diagram and both lists on this object without calling the other side.
	 */
	protected void clearRelations() {
		super.clearRelations();
		top = null;
		diagram = null;
		transitions = new ArrayList();
		submahinceInvs = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.top", top);
		put(table, "uml.diagram", diagram);
		put(table, "uml.transitions", transitions);
		put(table, "uml.submahinceInvs", submahinceInvs);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.top")) {
			top = (UState) get(table, "uml.top");
		}
		if (table.containsKey("uml.diagram")) {
			diagram = (UDiagram) get(table, "uml.diagram");
		}
		transitions = getList(table, "uml.transitions", transitions);
		submahinceInvs = getList(table, "uml.submahinceInvs", submahinceInvs);
	}
}
