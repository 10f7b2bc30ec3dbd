package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;

/**
 * An object in an activity; its type (a classifier in state) keeps it among the elements it types.
 */
public interface UObjectFlowState extends USimpleState {
	UClassifierInState getType();

	/**
	 * Setting the type also moves this from the old type's typed elements to the new one's.
	 */
	void setType(UClassifierInState type);
}
