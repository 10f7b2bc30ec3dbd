package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * A vertex of a state machine: the transitions that come in and go out, and its container.
 */
public interface UStateVertex extends UModelElement {
	/**
	 * The composite state that keeps this vertex among its sub-vertexes, or null.
	 */
	UCompositeState getContainer();

	void setContainer(UCompositeState container);

	List getIncomings();

	/**
	 * Also makes this vertex the transition's target.
	 */
	void addIncoming(UTransition transition);

	void removeIncoming(UTransition transition);

	List getOutgoings();

	/**
	 * Also makes this vertex the transition's source.
	 */
	void addOutgoing(UTransition transition);

	void removeOutgoing(UTransition transition);
}
