/*
 * An element that holds an expression value and a link to the action it is an actual argument of.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

/**
 * An actual argument of an action.
 */
public interface UArgument extends UElement {
	UExpression getValue();

	void setValue(UExpression value);

	UAction getAction();

	void setAction(UAction action);
}
