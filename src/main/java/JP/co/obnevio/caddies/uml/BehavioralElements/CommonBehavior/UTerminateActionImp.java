/*
 * Terminate action implementation that adds nothing to UActionImp.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

public class UTerminateActionImp extends UActionImp implements UTerminateAction {
	private static final long serialVersionUID = 1L;
}
