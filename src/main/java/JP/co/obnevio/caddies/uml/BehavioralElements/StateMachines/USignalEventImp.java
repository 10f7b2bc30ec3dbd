/*
 * Implements a signal event entirely through the inherited event behaviour.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

public class USignalEventImp extends UEventImp implements USignalEvent {
	private static final long serialVersionUID = 1L;
}
