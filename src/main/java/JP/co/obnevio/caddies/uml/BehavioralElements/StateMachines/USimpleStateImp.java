/*
 * Implements a simple state entirely through the inherited state behaviour.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

public class USimpleStateImp extends UStateImp implements USimpleState {
	private static final long serialVersionUID = 5187722312593432904L;
}
