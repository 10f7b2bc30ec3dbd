/*
 * Adds only a serialVersionUID to UConstraintImp under the UDurationConstraint type.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraintImp;

public class UDurationConstraintImp extends UConstraintImp implements UDurationConstraint {
	private static final long serialVersionUID = 1L;
}
