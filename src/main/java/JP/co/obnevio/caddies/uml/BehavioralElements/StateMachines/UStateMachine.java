package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * A state machine: its top state and the diagram that shows it.
 */
public interface UStateMachine extends UModelElement {
	UState getTop();

	/**
	 * UStateMachineImp also points the new top back at this machine and clears the old top's link.
	 */
	void setTop(UState top);

	UDiagram getDiagram();

	void setDiagram(UDiagram diagram);

	List getTransitions();

	/**
	 * Only the machine's list changes; a transition holds no link to its machine.
	 */
	void addTransition(UTransition transition);

	void removeTransition(UTransition transition);

	/**
	 * The submachine states that stand for this machine (the name is the callers').
	 */
	List getSubmahinceInvs();

	void addSubmahinceInv(USubmachineState state);

	void removeSubmahinceInv(USubmachineState state);
}
