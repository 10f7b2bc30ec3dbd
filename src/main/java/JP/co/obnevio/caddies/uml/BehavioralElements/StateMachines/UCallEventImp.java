/*
 * Call event implementation that adds nothing to UEventImp.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

public class UCallEventImp extends UEventImp implements UCallEvent {
	private static final long serialVersionUID = 1L;
}
