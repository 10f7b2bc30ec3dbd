package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;

/**
 * An instance of classes, shown as an object.
 */
public interface UObject extends UInstance {
}
