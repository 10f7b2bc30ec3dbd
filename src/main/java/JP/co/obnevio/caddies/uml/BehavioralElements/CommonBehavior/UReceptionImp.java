package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeatureImp;

/**
 * A reception: the signal that a classifier is ready to receive, among its behavioral features.
 */
public class UReceptionImp extends UBehavioralFeatureImp implements UReception {
	/**
	 * Fixed serial version; changing it breaks reading earlier serialized receptions.
	 */
	private static final long serialVersionUID = 1L;
}
