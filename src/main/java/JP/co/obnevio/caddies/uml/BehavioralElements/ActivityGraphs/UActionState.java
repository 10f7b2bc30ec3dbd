package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;

/**
 * An action state; its entry action is the action it performs.
 */
public interface UActionState extends USimpleState {
}
