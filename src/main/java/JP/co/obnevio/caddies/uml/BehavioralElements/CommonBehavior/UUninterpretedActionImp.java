/*
 * Uninterpreted action implementation that adds nothing to UActionImp.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

public class UUninterpretedActionImp extends UActionImp implements UUninterpretedAction {
	private static final long serialVersionUID = 1L;
}
