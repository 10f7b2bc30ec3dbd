/*
 * Destroy action implementation that adds nothing to UActionImp.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

public class UDestroyActionImp extends UActionImp implements UDestroyAction {
	private static final long serialVersionUID = 1L;
}
