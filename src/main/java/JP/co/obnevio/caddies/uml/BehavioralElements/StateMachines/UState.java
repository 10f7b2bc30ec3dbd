package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;

import java.util.List;

public interface UState extends UStateVertex {
	UAction getEntry();

	void setEntry(UAction action);

	UAction getExit();

	void setExit(UAction action);

	UAction getDoActivity();

	void setDoActivity(UAction action);

	/**
	 * The transitions that belong to this state itself, not to a source and target.
	 */
	List getInternalTransitions();

	void addInternalTransition(UTransition transition);

	void removeInternalTransition(UTransition transition);

	/**
	 * The classifiers in state that name this state.
	 */
	List getInStateInvs();

	void addInStateInv(UClassifierInState state);

	void removeInStateInv(UClassifierInState state);

	/**
	 * The state machine whose top this state is, or null.
	 */
	UStateMachine getStateMachine();

	/**
	 * Sets only this side; UStateMachineImp.setTop keeps the machine's top in step.
	 */
	void setStateMachine(UStateMachine machine);
}
