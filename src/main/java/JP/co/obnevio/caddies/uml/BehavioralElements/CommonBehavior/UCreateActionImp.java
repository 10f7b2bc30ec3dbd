/*
 * Create action implementation that adds nothing to UActionImp.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

public class UCreateActionImp extends UActionImp implements UCreateAction {
	private static final long serialVersionUID = 1L;
}
