package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;

/**
 * A tag and its value, held by one model element.
 */
public interface UTaggedValue extends UElement {
	/**
	 * The tag is held as the element's name.
	 */
	UName getTag();

	void setTag(UName tag);

	UUninterpreted getValue();

	/**
	 * Takes the text; the value is replaced by a new UUninterpreted holding it.
	 */
	void setValue(String value);

	/**
	 * The model element that holds this tagged value.
	 */
	UModelElement getInvTaggedValue();

	/**
	 * Called by the model element when it takes or gives up this tagged value.
	 */
	void setInvTaggedValue(UModelElement element);
}
