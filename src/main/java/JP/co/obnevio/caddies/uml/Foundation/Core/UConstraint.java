/*
 * Declares a constraint: an expression body and the list of model elements that it constrains.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

import java.util.List;

public interface UConstraint extends UModelElement {
	UExpression getBody();

	void setBody(UExpression body);

	List getConstrainedElements();

	void addConstrainedElement(UModelElement element);

	void removeConstrainedElement(UModelElement element);
}
