/*
 * Implements a time event entirely through the inherited event behaviour.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

public class UTimeEventImp extends UEventImp implements UTimeEvent {
	private static final long serialVersionUID = 1L;
}
