/*
 * Declares the time event as an event with no members of its own.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

public interface UTimeEvent extends UEvent {
}
