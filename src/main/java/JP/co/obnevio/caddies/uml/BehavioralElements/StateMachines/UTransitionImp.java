/*
 * Keeps a transition's source and target vertexes, the state it is an internal transition of, and
 * its guard, trigger and effect. The three link setters update the field first, then tell the old
 * element to drop the transition and the new one to add it. The calls that come back stop at the
 * identity check. The guard, trigger and effect setters change only this object. remove clears the
 * three links before the inherited removal.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.Hashtable;

/**
 * A transition; its source keeps it among its outgoings, its target among its incomings.
 */
public class UTransitionImp extends UModelElementImp implements UTransition {
	private static final long serialVersionUID = 8843425560707066406L;

	private UStateVertex source;

	private UStateVertex target;

	private UState internalTransitionInv;

	private UGuard guard;

	private UEvent trigger;

	private UAction effect;

	public UStateVertex getSource() {
		return source;
	}

	public void setSource(UStateVertex source) {
		// Returning on the same source ends the cycle when UStateVertexImp.addOutgoing calls back
		// with this vertex.
		if (this.source == source) {
			return;
		}
		UStateVertex old = this.source;
		setChanged();
		// The field is set before the vertexes are told, so their calls back see the new source
		// and return at once.
		this.source = source;
		if (old != null) {
			old.removeOutgoing(this);
		}
		if (source != null) {
			source.addOutgoing(this);
		}
	}

	public UStateVertex getTarget() {
		return target;
	}

	/**
	 * Follows the same order as setSource: the field first, then removeIncoming on the old target
	 * and addIncoming on the new one.
	 */
	public void setTarget(UStateVertex target) {
		if (this.target == target) {
			return;
		}
		UStateVertex old = this.target;
		setChanged();
		this.target = target;
		if (old != null) {
			old.removeIncoming(this);
		}
		if (target != null) {
			target.addIncoming(this);
		}
	}

	public UState getInternalTransitionInv() {
		return internalTransitionInv;
	}

	public void setInternalTransitionInv(UState state) {
		if (internalTransitionInv == state) {
			return;
		}
		UState old = internalTransitionInv;
		setChanged();
		internalTransitionInv = state;
		// The old state's removeInternalTransition sees that this field no longer names it, so it
		// does not reset the field to null.
		if (old != null) {
			old.removeInternalTransition(this);
		}
		if (state != null) {
			state.addInternalTransition(this);
		}
	}

	public UElement getXMINamespace() {
		// An internal transition takes its state as XMI namespace; any other transition uses the
		// inherited one.
		return internalTransitionInv != null ? internalTransitionInv : super.getXMINamespace();
	}

	public UGuard getGuard() {
		return guard;
	}

	public void setGuard(UGuard guard) {
		// Guard, trigger and effect keep no back reference, so these setters only mark the change
		// and store.
		setChanged();
		this.guard = guard;
	}

	public UEvent getTrigger() {
		return trigger;
	}

	public void setTrigger(UEvent trigger) {
		setChanged();
		this.trigger = trigger;
	}

	public UAction getEffect() {
		return effect;
	}

	public void setEffect(UAction effect) {
		setChanged();
		this.effect = effect;
	}

	/**
	 * Leaves the source, the target and the state, then detaches the transition.
	 */
	public void remove() {
		// Each null goes through a setter, so the source, the target and the state drop this
		// transition from their lists.
		setSource(null);
		setTarget(null);
		setInternalTransitionInv(null);
		super.remove();
	}

	protected void clearRelations() {
		// Drops the three links on this object only; guard, trigger and effect are kept.
		super.clearRelations();
		source = null;
		target = null;
		internalTransitionInv = null;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.source", source);
		put(table, "uml.target", target);
		put(table, "uml.internalTransitionInv", internalTransitionInv);
		put(table, "uml.guard", guard);
		put(table, "uml.trigger", trigger);
		put(table, "uml.effect", effect);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		// Each field is read only when its key is present; a missing key keeps the current value.
		if (table.containsKey("uml.source")) {
			source = (UStateVertex) get(table, "uml.source");
		}
		if (table.containsKey("uml.target")) {
			target = (UStateVertex) get(table, "uml.target");
		}
		if (table.containsKey("uml.internalTransitionInv")) {
			internalTransitionInv = (UState) get(table, "uml.internalTransitionInv");
		}
		if (table.containsKey("uml.guard")) {
			guard = (UGuard) get(table, "uml.guard");
		}
		if (table.containsKey("uml.trigger")) {
			trigger = (UEvent) get(table, "uml.trigger");
		}
		if (table.containsKey("uml.effect")) {
			effect = (UAction) get(table, "uml.effect");
		}
	}
}
