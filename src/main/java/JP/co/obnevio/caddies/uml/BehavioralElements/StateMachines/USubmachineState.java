package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * A state that stands for a whole state machine; the machine keeps it among its submachine states.
 */
public interface USubmachineState extends UCompositeState {
	UStateMachine getSubmachine();

	/**
	 * Also adds this state to the machine's submachine states and takes it off the old machine's.
	 */
	void setSubmachine(UStateMachine machine);
}
