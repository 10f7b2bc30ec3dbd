/*
 * Implements an operand that keeps its enclosing combined fragment and its enclosed fragments
 * linked at both ends, while the guard is a one-way reference. Each change calls setChanged, and
 * remove unlinks everything before the superclass detaches the operand.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * An operand of a combined fragment, with its guard and the fragments it encloses.
 */
public class UInteractionOperandImp extends UInteractionFragmentImp implements UInteractionOperand {
	private static final long serialVersionUID = -8409950512372394186L;

	private UCombinedFragment enclosingFragment;

	private UConstraint guard;

	private List fragments = new ArrayList();

	public UCombinedFragment getEnclosingFragment() {
		return enclosingFragment;
	}

	public void setEnclosingFragment(UCombinedFragment fragment) {
		// Returning on an unchanged value ends the round trip with the combined fragment's
		// addOperand and removeOperand; the field is set first, so a callback sees it.
		if (enclosingFragment == fragment) {
			return;
		}
		UCombinedFragment old = enclosingFragment;
		setChanged();
		enclosingFragment = fragment;
		if (old != null) {
			old.removeOperand(this);
		}
		if (fragment != null) {
			fragment.addOperand(this);
		}
	}

	public UElement getXMINamespace() {
		// Returns null when there is no enclosing fragment; unlike the other elements here, there
		// is no fallback to the superclass.
		return enclosingFragment;
	}

	public UConstraint getGuard() {
		return guard;
	}

	public void setGuard(UConstraint guard) {
		setChanged();
		this.guard = guard;
	}

	public List getFragments() {
		return fragments;
	}

	public void addFragment(UInteractionFragment fragment) {
		// The fragment is added before setEnclosingOperand(this), so a call back into addFragment
		// finds it and stops.
		if (!fragments.contains(fragment)) {
			setChanged();
			fragments.add(fragment);
			fragment.setEnclosingOperand(this);
		}
	}

	public void removeFragment(UInteractionFragment fragment) {
		if (fragments.contains(fragment)) {
			setChanged();
			fragments.remove(fragment);
			// Leaves the fragment alone if it already names another operand.
			if (fragment.getEnclosingOperand() == this) {
				fragment.setEnclosingOperand(null);
			}
		}
	}

	/**
	 * Lets the enclosed fragments go, leaves the combined fragment, then detaches the operand.
	 */
	public void remove() {
		// Loops over a copy since removeFragment shrinks fragments; the enclosed fragments are
		// only unlinked, not removed.
		for (Iterator it = copy(fragments).iterator(); it.hasNext();) {
			removeFragment((UInteractionFragment) it.next());
		}
		setEnclosingFragment(null);
		super.remove();
	}

	public Object clone() {
		UInteractionOperandImp cloned = (UInteractionOperandImp) super.clone();
		cloned.fragments = copy(fragments);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		// The guard is kept; only the two linked relations are reset.
		enclosingFragment = null;
		fragments = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.enclosingFragment", enclosingFragment);
		put(table, "uml.guard", guard);
		put(table, "uml.fragments", fragments);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.enclosingFragment")) {
			enclosingFragment = (UCombinedFragment) get(table, "uml.enclosingFragment");
		}
		if (table.containsKey("uml.guard")) {
			guard = (UConstraint) get(table, "uml.guard");
		}
		fragments = getList(table, "uml.fragments", fragments);
	}
}
