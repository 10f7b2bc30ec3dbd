/*
 * Assignment action implementation that adds nothing to UActionImp.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

public class UAssignmentActionImp extends UActionImp implements UAssignmentAction {
	private static final long serialVersionUID = 1L;
}
