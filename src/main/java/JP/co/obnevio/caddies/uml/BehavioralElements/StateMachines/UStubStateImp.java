/*
 * Implements a stub state entirely through the inherited vertex behaviour.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

public class UStubStateImp extends UStateVertexImp implements UStubState {
	private static final long serialVersionUID = 1L;
}
