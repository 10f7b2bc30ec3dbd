package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A transition from a source vertex to a target vertex, or an internal transition of a state.
 */
public interface UTransition extends UModelElement {
	UStateVertex getSource();

	/**
	 * Also moves this transition from the old source's outgoings to the new source's.
	 */
	void setSource(UStateVertex source);

	UStateVertex getTarget();

	void setTarget(UStateVertex target);

	/**
	 * The state that holds this as an internal transition, or null.
	 */
	UState getInternalTransitionInv();

	void setInternalTransitionInv(UState state);

	UGuard getGuard();

	void setGuard(UGuard guard);

	UEvent getTrigger();

	void setTrigger(UEvent trigger);

	UAction getEffect();

	void setEffect(UAction effect);
}
