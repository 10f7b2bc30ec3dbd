/*
 * Implements a synch state entirely through the inherited vertex behaviour.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

public class USynchStateImp extends UStateVertexImp implements USynchState {
	private static final long serialVersionUID = 1L;
}
