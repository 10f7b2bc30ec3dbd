/*
 * Return action implementation that adds nothing to UActionImp.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

public class UReturnActionImp extends UActionImp implements UReturnAction {
	private static final long serialVersionUID = 1L;
}
