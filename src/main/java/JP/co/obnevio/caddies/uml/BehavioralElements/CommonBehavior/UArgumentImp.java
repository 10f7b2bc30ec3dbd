/*
 * Holds an argument's expression value and its action, and keeps the action's argument list in
 * step whenever the action changes. The action also serves as the argument's XMI namespace.
 * Attribute comparison and copying cover only the value; the action is saved and restored through
 * the state table.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

import java.util.Hashtable;

/**
 * An actual argument of an action; the action keeps it among its arguments.
 */
public class UArgumentImp extends UElementImp implements UArgument {
	private static final long serialVersionUID = -5170913330770418779L;

	private UExpression value;

	private UAction action;

	public UExpression getValue() {
		return value;
	}

	public void setValue(UExpression value) {
		setChanged();
		this.value = value;
	}

	public UAction getAction() {
		return action;
	}

	public void setAction(UAction action) {
		if (this.action == action) {
			return;
		}
		// The new action is stored before the old one is told to drop this argument and the new
		// one to add it. Any call back into setAction from either action then stops at the
		// equality check above.
		UAction old = this.action;
		setChanged();
		this.action = action;
		if (old != null) {
			old.removeActualArgument(this);
		}
		if (action != null) {
			action.addActualArgument(this);
		}
	}

	public UElement getXMINamespace() {
		return action;
	}

	public boolean attributesEqual(UElement element) {
		// The cast needs element to be a UArgument; any other type throws ClassCastException.
		return super.attributesEqual(element) && equal(value, ((UArgument) element).getValue());
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		value = ((UArgument) element).getValue();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.value", value);
		put(table, "uml.action", action);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.value")) {
			value = (UExpression) get(table, "uml.value");
		}
		if (table.containsKey("uml.action")) {
			action = (UAction) get(table, "uml.action");
		}
	}
}
