/*
 * Declares an attribute with an initial value, an optional association end it stands for, and the
 * links that carry its values.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

import java.util.List;

public interface UAttribute extends UProperty {
	UExpression getInitialValue();

	void setInitialValue(UExpression value);

	/**
	 * The association end that this attribute stands for, or null.
	 */
	UAssociationEnd getAssociationEnd();

	/**
	 * In the implementation this sets the attribute side only. The end's qualifier list is updated
	 * by the end.
	 */
	void setAssociationEnd(UAssociationEnd end);

	List getAttributeLinks();

	void addAttributeLink(UAttributeLink link);

	void removeAttributeLink(UAttributeLink link);
}
