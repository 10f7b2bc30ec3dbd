/*
 * Holds a tagged value whose tag is stored as the element's name and whose value is an
 * uninterpreted body, attached to one model element. setInvTaggedValue keeps the attachment
 * two-sided: it removes the value from the old element and adds it to the new one, and
 * getXMINamespace reports that element as the namespace. Equality, attribute copying and the state
 * snapshot all include the value body, and restoreState only overwrites fields whose keys are
 * present in the table.
 */
package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;

import java.util.Hashtable;

/**
 * A tagged value; its tag is its name.
 */
public class UTaggedValueImp extends UElementImp implements UTaggedValue {
	private static final long serialVersionUID = -2447815097306545811L;

	/**
	 * The value starts non-null, so getValue returns an object before any setValue; copyAttributes
	 * and restoreState can still set it to null.
	 */
	private UUninterpreted value = new UUninterpreted("");

	private UModelElement invTaggedValue;

	public UName getTag() {
		return getName();
	}

	public void setTag(UName tag) {
		setName(tag);
	}

	public UUninterpreted getValue() {
		return value;
	}

	public void setValue(String value) {
		setChanged();
		this.value = new UUninterpreted(value);
	}

	public UModelElement getInvTaggedValue() {
		return invTaggedValue;
	}

	public void setInvTaggedValue(UModelElement element) {
		// A repeated call with the current element returns here without marking the element
		// changed or touching either side.
		if (invTaggedValue == element) {
			return;
		}
		// The field is updated before the old and new elements are called. If removeTaggedValue or
		// addTaggedValue calls back into this method, the identity check above then returns at
		// once.
		UModelElement old = invTaggedValue;
		setChanged();
		invTaggedValue = element;
		if (old != null) {
			old.removeTaggedValue(this);
		}
		if (element != null) {
			element.addTaggedValue(this);
		}
	}

	public UElement getXMINamespace() {
		return invTaggedValue;
	}

	public boolean attributesEqual(UElement element) {
		// The cast requires element to be a UTaggedValue. The value bodies are compared through
		// the inherited equal helper.
		return super.attributesEqual(element)
			&& equal(value, ((UTaggedValue) element).getValue());
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		UUninterpreted other = ((UTaggedValue) element).getValue();
		// The copy gets a new UUninterpreted built from the body, so the two elements do not share
		// a value object; a null value stays null.
		value = other == null ? null : new UUninterpreted(other.getBody());
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		// Only the body string goes into the table, and restoreState rebuilds the object from it.
		put(table, "uml.value", value == null ? null : value.getBody());
		put(table, "uml.invTaggedValue", invTaggedValue);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		// Missing keys leave the current fields as they are, while a key stored with null restores
		// a null value.
		if (table.containsKey("uml.value")) {
			String body = (String) get(table, "uml.value");
			value = body == null ? null : new UUninterpreted(body);
		}
		if (table.containsKey("uml.invTaggedValue")) {
			invTaggedValue = (UModelElement) get(table, "uml.invTaggedValue");
		}
	}
}
