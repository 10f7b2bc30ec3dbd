/*
 * Implements a time constraint entirely through UConstraintImp, adding only a serial version id.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraintImp;

public class UTimeConstraintImp extends UConstraintImp implements UTimeConstraint {
	private static final long serialVersionUID = 1L;
}
