/*
 * Implements a final state entirely through the inherited state behaviour.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

public class UFinalStateImp extends UStateImp implements UFinalState {
	private static final long serialVersionUID = -2302719536823389021L;
}
