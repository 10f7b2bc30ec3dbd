/*
 * Declares an instance type that adds nothing to UInstance.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;

public interface UUseCaseInstance extends UInstance {
}
