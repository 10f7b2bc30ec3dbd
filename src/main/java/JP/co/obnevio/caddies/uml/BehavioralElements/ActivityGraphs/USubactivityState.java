/*
 * Declares no members; a subactivity state is typed as a USubmachineState.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;

public interface USubactivityState extends USubmachineState {
}
