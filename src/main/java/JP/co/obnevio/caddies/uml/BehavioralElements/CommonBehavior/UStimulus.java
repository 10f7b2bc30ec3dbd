/*
 * A model element kind with no members beyond those of UModelElement.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public interface UStimulus extends UModelElement {
}
