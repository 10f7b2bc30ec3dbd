/*
 * Date value implementation that adds nothing to UInstanceImp.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

public class UDateValueImp extends UInstanceImp implements UDateValue {
	private static final long serialVersionUID = 1L;
}
