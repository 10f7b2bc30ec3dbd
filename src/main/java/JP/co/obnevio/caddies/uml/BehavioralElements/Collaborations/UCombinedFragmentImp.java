/*
 * Holds a combined fragment's operator, which starts as ALT, and its operands. Each added
 * operand's enclosing fragment is set to this fragment, and it is cleared on removal only while it
 * still points here. remove() removes the operands before the fragment itself. attributesEqual and
 * copyAttributes handle the operator on top of the superclass attributes, and the store/restore
 * pair keeps the operator and the operands.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A combined fragment (alt, opt, loop, ...) and its operands, in order.
 */
public class UCombinedFragmentImp extends UInteractionFragmentImp implements UCombinedFragment {
	private static final long serialVersionUID = 6092305416813416658L;

	private UInteractionOperatorKind operator = UInteractionOperatorKind.ALT;

	private List operands = new ArrayList();

	public UInteractionOperatorKind getOperator() {
		return operator;
	}

	public void setOperator(UInteractionOperatorKind operator) {
		// Flags a change on every call, even when the operator is the same; a null operator is
		// stored as given.
		setChanged();
		this.operator = operator;
	}

	public List getOperands() {
		return operands;
	}

	public void addOperand(UInteractionOperand operand) {
		if (!operands.contains(operand)) {
			setChanged();
			operands.add(operand);
			// The operand is added first, so a call back from setEnclosingFragment finds it
			// present and stops.
			operand.setEnclosingFragment(this);
		}
	}

	public void removeOperand(UInteractionOperand operand) {
		if (operands.contains(operand)) {
			setChanged();
			operands.remove(operand);
			// The operand's enclosing fragment is left alone if it already belongs to another
			// fragment.
			if (operand.getEnclosingFragment() == this) {
				operand.setEnclosingFragment(null);
			}
		}
	}

	/**
	 * Removes the operands, then the fragment.
	 */
	public void remove() {
		for (Iterator it = copy(operands).iterator(); it.hasNext();) {
			((UInteractionOperand) it.next()).remove();
		}
		super.remove();
	}

	public boolean attributesEqual(UElement element) {
		// The argument must be a UCombinedFragment, or the cast throws ClassCastException.
		return super.attributesEqual(element)
			&& equal(operator, ((UCombinedFragment) element).getOperator());
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		operator = ((UCombinedFragment) element).getOperator();
	}

	public Object clone() {
		UCombinedFragmentImp cloned = (UCombinedFragmentImp) super.clone();
		cloned.operands = copy(operands);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		operands = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.operator", operator);
		put(table, "uml.operands", operands);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		// The operator changes only when the key is present; otherwise the current value stays,
		// which is ALT for a new object.
		if (table.containsKey("uml.operator")) {
			operator = (UInteractionOperatorKind) get(table, "uml.operator");
		}
		operands = getList(table, "uml.operands", operands);
	}
}
