/*
 * Adds only a serialVersionUID to UConstraintImp under the UInteractionConstraint type.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraintImp;

public class UInteractionConstraintImp extends UConstraintImp implements UInteractionConstraint {
	private static final long serialVersionUID = 1L;
}
