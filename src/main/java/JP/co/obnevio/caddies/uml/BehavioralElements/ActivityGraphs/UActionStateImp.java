package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleStateImp;

/**
 * An action state. Its name is also the name of its entry action, the action that it performs.
 */
public class UActionStateImp extends USimpleStateImp implements UActionState {
	private static final long serialVersionUID = -7386130417744373683L;

	public void setNameString(String name) {
		super.setNameString(name);
		// Keeps the entry action's name equal to the state's name. A state without an entry action
		// only renames itself.
		if (entry != null) {
			entry.setNameString(name);
		}
	}
}
