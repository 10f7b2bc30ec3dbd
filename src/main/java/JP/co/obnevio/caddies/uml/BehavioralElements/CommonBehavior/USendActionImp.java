/*
 * Send action implementation that adds nothing to UActionImp.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

public class USendActionImp extends UActionImp implements USendAction {
	private static final long serialVersionUID = 1L;
}
