/*
 * Call action implementation that adds nothing to UActionImp.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

public class UCallActionImp extends UActionImp implements UCallAction {
	private static final long serialVersionUID = 1L;
}
