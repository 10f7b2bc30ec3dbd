/*
 * Holds a slot's attribute, owning instance, value instance and link end. Attribute and instance
 * are two-sided: each setter stores the new object, then detaches from the old one and registers
 * with the new, so both sides stay in step. Value and link end are plain references. The state
 * table methods save all four, and restore only the keys that are present.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.Hashtable;

/**
 * A slot: the value of an attribute in an instance. The attribute keeps it among its links, the
 * instance among its slots.
 */
public class UAttributeLinkImp extends UModelElementImp implements UAttributeLink {
	private static final long serialVersionUID = 7714813426357553706L;

	private UAttribute attribute;

	private UInstance instance;

	private UInstance value;

	private ULinkEnd linkEnd;

	public UAttribute getAttribute() {
		return attribute;
	}

	public void setAttribute(UAttribute attribute) {
		if (this.attribute == attribute) {
			return;
		}
		// Storing the new attribute before calling out means a call back into this setter from the
		// attribute ends at the equality check instead of looping.
		UAttribute old = this.attribute;
		setChanged();
		this.attribute = attribute;
		if (old != null) {
			old.removeAttributeLink(this);
		}
		if (attribute != null) {
			attribute.addAttributeLink(this);
		}
	}

	public UInstance getInstance() {
		return instance;
	}

	public void setInstance(UInstance instance) {
		if (this.instance == instance) {
			return;
		}
		UInstance old = this.instance;
		setChanged();
		this.instance = instance;
		// Example: moving a slot from instance A to B stores B first. A.removeSlot then finds that
		// getInstance() is B, so it drops the slot without clearing it. B.addSlot adds the slot
		// and calls setInstance(B), which returns at once.
		if (old != null) {
			old.removeSlot(this);
		}
		if (instance != null) {
			instance.addSlot(this);
		}
	}

	public UElement getXMINamespace() {
		return instance;
	}

	public UInstance getValue() {
		return value;
	}

	public void setValue(UInstance value) {
		setChanged();
		this.value = value;
	}

	public ULinkEnd getLinkEnd() {
		return linkEnd;
	}

	public void setLinkEnd(ULinkEnd end) {
		setChanged();
		this.linkEnd = end;
	}

	/**
	 * Leaves the attribute and the instance, then detaches the slot.
	 */
	public void remove() {
		setAttribute(null);
		setInstance(null);
		super.remove();
	}

	protected void clearRelations() {
		super.clearRelations();
		attribute = null;
		instance = null;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.attribute", attribute);
		put(table, "uml.instance", instance);
		put(table, "uml.value", value);
		put(table, "uml.linkEnd", linkEnd);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.attribute")) {
			attribute = (UAttribute) get(table, "uml.attribute");
		}
		if (table.containsKey("uml.instance")) {
			instance = (UInstance) get(table, "uml.instance");
		}
		if (table.containsKey("uml.value")) {
			value = (UInstance) get(table, "uml.value");
		}
		if (table.containsKey("uml.linkEnd")) {
			linkEnd = (ULinkEnd) get(table, "uml.linkEnd");
		}
	}
}
