package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.*;

/**
 * The value of an attribute in an instance (a slot).
 */
public interface UAttributeLink extends UModelElement {
	UAttribute getAttribute();

	void setAttribute(UAttribute attribute);

	UInstance getInstance();

	void setInstance(UInstance instance);

	/**
	 * The instance held as this slot's value, or null; distinct from the instance that owns the
	 * slot.
	 */
	UInstance getValue();

	void setValue(UInstance value);

	ULinkEnd getLinkEnd();

	void setLinkEnd(ULinkEnd end);
}
