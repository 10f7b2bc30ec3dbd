/*
 * Declares a model element that holds one boolean expression, which callers can read and replace.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UBooleanExpression;

public interface UGuard extends UModelElement {
	UBooleanExpression getExpression();

	void setExpression(UBooleanExpression expression);
}
