/*
 * Declares no members; a duration constraint is typed as a UConstraint.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

public interface UDurationConstraint extends UConstraint {
}
