/*
 * Holds a fragment's covered lifelines and its enclosing operand, and keeps both links matched at
 * the other end: lifelines through addConveredBy and removeConveredBy, and the operand through
 * addFragment and removeFragment. Each change updates this side first, so a call back stops at a
 * contains or identity check. remove() leaves every lifeline and the operand before the superclass
 * removal. The fields are protected, so subclasses such as UCombinedFragmentImp can reach them.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A fragment of an interaction. The lifelines it covers keep it too, and so does the operand that
 * encloses it.
 */
public class UInteractionFragmentImp extends UModelElementImp implements UInteractionFragment {
	private static final long serialVersionUID = -3102733993650427611L;

	protected List covereds = new ArrayList();

	protected UInteractionOperand enclosingOperand;

	public List getCovereds() {
		return covereds;
	}

	public void addCovered(UClassifierRole lifeline) {
		if (!covereds.contains(lifeline)) {
			setChanged();
			covereds.add(lifeline);
			// Example: f.addCovered(r) adds r, then r.addConveredBy(f) adds f and calls
			// f.addCovered(r), which finds r already present and stops.
			lifeline.addConveredBy(this);
		}
	}

	public void removeCovered(UClassifierRole lifeline) {
		if (covereds.contains(lifeline)) {
			setChanged();
			covereds.remove(lifeline);
			lifeline.removeConveredBy(this);
		}
	}

	public UInteractionOperand getEnclosingOperand() {
		return enclosingOperand;
	}

	public void setEnclosingOperand(UInteractionOperand operand) {
		if (enclosingOperand == operand) {
			return;
		}
		UInteractionOperand old = enclosingOperand;
		setChanged();
		enclosingOperand = operand;
		if (old != null) {
			old.removeFragment(this);
		}
		if (operand != null) {
			operand.addFragment(this);
		}
	}

	public UElement getXMINamespace() {
		// An enclosed fragment's XMI namespace is its operand; otherwise the superclass decides.
		return enclosingOperand != null ? enclosingOperand : super.getXMINamespace();
	}

	/**
	 * Leaves the lifelines and the enclosing operand, then detaches the fragment.
	 */
	public void remove() {
		// Iterates copy(covereds) because removeCovered deletes from covereds during the loop.
		for (Iterator it = copy(covereds).iterator(); it.hasNext();) {
			removeCovered((UClassifierRole) it.next());
		}
		setEnclosingOperand(null);
		super.remove();
	}

	public Object clone() {
		UInteractionFragmentImp cloned = (UInteractionFragmentImp) super.clone();
		cloned.covereds = copy(covereds);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		covereds = new ArrayList();
		// Clears both links without telling the lifelines or the operand, unlike remove().
		enclosingOperand = null;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.covereds", covereds);
		put(table, "uml.enclosingOperand", enclosingOperand);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		covereds = getList(table, "uml.covereds", covereds);
		// The operand is set directly, and only when the key is present, without telling the
		// operand.
		if (table.containsKey("uml.enclosingOperand")) {
			enclosingOperand = (UInteractionOperand) get(table, "uml.enclosingOperand");
		}
	}
}
