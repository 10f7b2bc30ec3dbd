/*
 * Adds only a serialVersionUID; all behaviour comes from USubmachineStateImp under the
 * USubactivityState type.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineStateImp;

public class USubactivityStateImp extends USubmachineStateImp implements USubactivityState {
	private static final long serialVersionUID = 6254213098371645812L;
}
