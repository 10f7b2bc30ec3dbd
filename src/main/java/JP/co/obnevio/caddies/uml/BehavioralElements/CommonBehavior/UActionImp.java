/*
 * Implements an action with two-way links to its action sequence, its operation and its actual
 * arguments, and one-way references to instantiation, signal, recurrence, script and target.
 * Setters call setChanged before changing a field, and the linked setters then tell the old and
 * new partner. remove unlinks the sequence, operation and arguments before the superclass detaches
 * the action. storeState and restoreState save and reload every field under "uml." keys.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UActionExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UIterationExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UObjectSetExpression;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * An action; its actual arguments know it, and so does the sequence that holds it.
 */
public class UActionImp extends UModelElementImp implements UAction {
	private static final long serialVersionUID = -4385013766620049264L;

	/**
	 * The sequence holding this action; it also serves as the XMI namespace when set.
	 */
	private UActionSequence actionInv;

	/**
	 * Stored and compared as a plain number; nothing here checks its range.
	 */
	private int actionType = 0;

	private boolean asynchronous = false;

	private List actualArguments = new ArrayList();

	private UClassifier instantiation;

	private UOperation operation;

	private USignal signal;

	private UIterationExpression recurrence;

	private UActionExpression script;

	private UObjectSetExpression target;

	public UActionSequence getActionInv() {
		return actionInv;
	}

	public void setActionInv(UActionSequence sequence) {
		// Returning on an unchanged value ends the round trip if the sequence calls back; the
		// field is set first, so a callback sees it.
		if (actionInv == sequence) {
			return;
		}
		UActionSequence old = actionInv;
		setChanged();
		actionInv = sequence;
		if (old != null) {
			old.removeActions(this);
		}
		if (sequence != null) {
			sequence.addActions(this);
		}
	}

	public UElement getXMINamespace() {
		return actionInv != null ? actionInv : super.getXMINamespace();
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int type) {
		setChanged();
		this.actionType = type;
	}

	public boolean isAsynchronous() {
		return asynchronous;
	}

	public void setAsynchronous(boolean asynchronous) {
		setChanged();
		this.asynchronous = asynchronous;
	}

	public List getActualArguments() {
		return actualArguments;
	}

	public void addActualArgument(UArgument argument) {
		// The argument is added before argument.setAction(this), so if that calls back into
		// addActualArgument, the contains check stops it.
		if (!actualArguments.contains(argument)) {
			setChanged();
			actualArguments.add(argument);
			argument.setAction(this);
		}
	}

	public void removeActualArgument(UArgument argument) {
		if (actualArguments.contains(argument)) {
			setChanged();
			actualArguments.remove(argument);
			// Skips the reset when the argument already points at another action, so moving it
			// keeps its new owner.
			if (argument.getAction() == this) {
				argument.setAction(null);
			}
		}
	}

	public UClassifier getInstantiation() {
		return instantiation;
	}

	public void setInstantiation(UClassifier classifier) {
		setChanged();
		this.instantiation = classifier;
	}

	public UOperation getOperation() {
		return operation;
	}

	public void setOperation(UOperation operation) {
		// Same guarded pattern as setActionInv, against the operation's list through
		// addOperationInv and removeOperationInv.
		if (this.operation == operation) {
			return;
		}
		UOperation old = this.operation;
		setChanged();
		this.operation = operation;
		if (old != null) {
			old.removeOperationInv(this);
		}
		if (operation != null) {
			operation.addOperationInv(this);
		}
	}

	public USignal getSignal() {
		return signal;
	}

	public void setSignal(USignal signal) {
		setChanged();
		this.signal = signal;
	}

	public UIterationExpression getRecurrence() {
		return recurrence;
	}

	public void setRecurrence(UIterationExpression recurrence) {
		setChanged();
		this.recurrence = recurrence;
	}

	public UActionExpression getScript() {
		return script;
	}

	public void setScript(UActionExpression script) {
		setChanged();
		this.script = script;
	}

	public UObjectSetExpression getTarget() {
		return target;
	}

	public void setTarget(UObjectSetExpression target) {
		setChanged();
		this.target = target;
	}

	/**
	 * Leaves the sequence and drops the arguments, then detaches the action.
	 */
	public void remove() {
		// The operation is unlinked too; instantiation, signal and the expressions stay.
		setActionInv(null);
		setOperation(null);
		// Loops over a copy because removeActualArgument shrinks actualArguments.
		for (Iterator it = copy(actualArguments).iterator(); it.hasNext();) {
			removeActualArgument((UArgument) it.next());
		}
		super.remove();
	}

	public boolean attributesEqual(UElement element) {
		if (!super.attributesEqual(element)) {
			return false;
		}
		// Compares type, asynchrony and the three expressions; instantiation, operation, signal
		// and arguments are not part of equality. The cast assumes element is a UAction.
		UAction other = (UAction) element;
		return actionType == other.getActionType() && asynchronous == other.isAsynchronous()
			&& equal(recurrence, other.getRecurrence()) && equal(script, other.getScript())
			&& equal(target, other.getTarget());
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		UAction other = (UAction) element;
		// Copies exactly the five values that attributesEqual compares.
		actionType = other.getActionType();
		asynchronous = other.isAsynchronous();
		recurrence = other.getRecurrence();
		script = other.getScript();
		target = other.getTarget();
	}

	public Object clone() {
		UActionImp cloned = (UActionImp) super.clone();
		// The clone gets its own argument list rather than sharing the original's; the arguments
		// themselves still point at the original action.
		cloned.actualArguments = copy(actualArguments);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		// Resets only actionInv and the argument list; the operation and the other references
		// stay.
		actionInv = null;
		actualArguments = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.actionInv", actionInv);
		// Type and flag are stored as Integer and Boolean objects directly; restoreState casts
		// them back, so other value types there would fail the cast.
		table.put("uml.actionType", Integer.valueOf(actionType));
		table.put("uml.asynchronous", Boolean.valueOf(asynchronous));
		put(table, "uml.actualArguments", actualArguments);
		put(table, "uml.instantiation", instantiation);
		put(table, "uml.operation", operation);
		put(table, "uml.signal", signal);
		put(table, "uml.recurrence", recurrence);
		put(table, "uml.script", script);
		put(table, "uml.target", target);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.actionInv")) {
			actionInv = (UActionSequence) get(table, "uml.actionInv");
		}
		// Each field is replaced only when its key is present; the argument list passes its
		// current value to getList.
		if (table.containsKey("uml.actionType")) {
			actionType = ((Integer) table.get("uml.actionType")).intValue();
		}
		if (table.containsKey("uml.asynchronous")) {
			asynchronous = ((Boolean) table.get("uml.asynchronous")).booleanValue();
		}
		actualArguments = getList(table, "uml.actualArguments", actualArguments);
		if (table.containsKey("uml.instantiation")) {
			instantiation = (UClassifier) get(table, "uml.instantiation");
		}
		if (table.containsKey("uml.operation")) {
			operation = (UOperation) get(table, "uml.operation");
		}
		if (table.containsKey("uml.signal")) {
			signal = (USignal) get(table, "uml.signal");
		}
		if (table.containsKey("uml.recurrence")) {
			recurrence = (UIterationExpression) get(table, "uml.recurrence");
		}
		if (table.containsKey("uml.script")) {
			script = (UActionExpression) get(table, "uml.script");
		}
		if (table.containsKey("uml.target")) {
			target = (UObjectSetExpression) get(table, "uml.target");
		}
	}
}
