/*
 * A behavioral feature kind with no members of its own.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;

public interface UReception extends UBehavioralFeature {
}
