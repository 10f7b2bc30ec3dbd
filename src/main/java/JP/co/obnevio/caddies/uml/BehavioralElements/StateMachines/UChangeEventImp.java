/*
 * Change event implementation that adds nothing to UEventImp.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

public class UChangeEventImp extends UEventImp implements UChangeEvent {
	private static final long serialVersionUID = 1L;
}
