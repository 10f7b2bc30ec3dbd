/*
 * Declares a final state as a state with no members of its own.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

public interface UFinalState extends UState {
}
