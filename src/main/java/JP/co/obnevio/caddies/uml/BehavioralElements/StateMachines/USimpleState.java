/*
 * Declares a simple state as a state with no members of its own.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

public interface USimpleState extends UState {
}
