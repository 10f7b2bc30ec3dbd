package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.List;

/**
 * A classifier in given states; each state keeps it among its inverse references.
 */
public interface UClassifierInState extends UClassifier {
	UClassifier getType();

	void setType(UClassifier type);

	List getInStates();

	/**
	 * Adding also registers this with the state. A state already present is ignored.
	 */
	void addInState(UState state);

	void removeInState(UState state);
}
