/*
 * An event kind with no members beyond those of UEvent.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

public interface UChangeEvent extends UEvent {
}
