/*
 * Declares a synch state as a state vertex with no members of its own.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

public interface USynchState extends UStateVertex {
}
