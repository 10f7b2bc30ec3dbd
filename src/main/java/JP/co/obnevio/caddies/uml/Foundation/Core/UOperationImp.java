/*
 * Holds an operation's pre- and postcondition lists, a single body condition, the abstract and
 * leaf flags, and the actions that call it. Each setter, and each change to a list, calls
 * setChanged before it writes. The calling-action list is kept in step with each action's
 * operation link. Adding an action sets its link to this operation, and removing one clears the
 * link only while it still points here. remove cuts every such link before the inherited removal,
 * and clone, clearRelations and the state table methods cover the lists, the condition and the
 * flags.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * An operation with its pre-, post- and body conditions.
 */
public class UOperationImp extends UBehavioralFeatureImp implements UOperation {
	private static final long serialVersionUID = 5460152370935734196L;

	private List preConditions = new ArrayList();

	private List postConditions = new ArrayList();

	private UConstraint bodyCondition;

	private boolean isAbstract = false;

	private boolean leaf = false;

	private List operationInvs = new ArrayList();

	public List getPreConditions() {
		return preConditions;
	}

	public void addPreCondition(UConstraint constraint) {
		// A duplicate is ignored, and then setChanged is not called either.
		if (!preConditions.contains(constraint)) {
			setChanged();
			preConditions.add(constraint);
		}
	}

	public List getPostConditions() {
		return postConditions;
	}

	public void addPostCondition(UConstraint constraint) {
		if (!postConditions.contains(constraint)) {
			setChanged();
			postConditions.add(constraint);
		}
	}

	public UConstraint getBodyCondition() {
		return bodyCondition;
	}

	public void setBodyCondition(UConstraint constraint) {
		// Unlike the list adders, this marks a change even when the same constraint is set again.
		setChanged();
		this.bodyCondition = constraint;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		setChanged();
		this.leaf = leaf;
	}

	public List getOperationInvs() {
		return operationInvs;
	}

	public void addOperationInv(UAction action) {
		if (!operationInvs.contains(action)) {
			setChanged();
			operationInvs.add(action);
			// Points the action back at this operation, which keeps the two sides consistent.
			action.setOperation(this);
		}
	}

	public void removeOperationInv(UAction action) {
		if (operationInvs.contains(action)) {
			setChanged();
			operationInvs.remove(action);
			// An action that has since been given another operation keeps that link.
			if (action.getOperation() == this) {
				action.setOperation(null);
			}
		}
	}

	public boolean isAbstract() {
		return isAbstract;
	}

	public void setAbstract(boolean isAbstract) {
		setChanged();
		this.isAbstract = isAbstract;
	}

	/**
	 * Cuts the calling actions loose, then removes the operation.
	 */
	public void remove() {
		// removeOperationInv removes from operationInvs, so the loop walks copy(...) and not the
		// live list.
		for (Object action : copy(operationInvs)) {
			removeOperationInv((UAction) action);
		}
		super.remove();
	}

	/**
	 * Only the two flags are compared here; conditions and calling actions are relations and take
	 * no part. The casts are reached only when super.attributesEqual returns true.
	 */
	public boolean attributesEqual(UElement element) {
		return super.attributesEqual(element) && isAbstract == ((UOperation) element).isAbstract()
			&& leaf == ((UOperation) element).isLeaf();
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		// Copies only the flags; the conditions and calling actions of element are not taken over.
		isAbstract = ((UOperation) element).isAbstract();
		leaf = ((UOperation) element).isLeaf();
	}

	public Object clone() {
		UOperationImp cloned = (UOperationImp) super.clone();
		cloned.preConditions = copy(preConditions);
		cloned.postConditions = copy(postConditions);
		cloned.operationInvs = copy(operationInvs);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		preConditions = new ArrayList();
		postConditions = new ArrayList();
		// The body condition is a single reference, so it is reset to null rather than to an empty
		// list.
		bodyCondition = null;
		operationInvs = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.preConditions", preConditions);
		put(table, "uml.postConditions", postConditions);
		put(table, "uml.bodyCondition", bodyCondition);
		put(table, "uml.operationInvs", operationInvs);
		// The flags are wrapped as Boolean and written straight into the table, not through put.
		table.put("uml.abstract", Boolean.valueOf(isAbstract));
		table.put("uml.leaf", Boolean.valueOf(leaf));
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		preConditions = getList(table, "uml.preConditions", preConditions);
		postConditions = getList(table, "uml.postConditions", postConditions);
		operationInvs = getList(table, "uml.operationInvs", operationInvs);
		// Each key is read only when present, so a table that lacks a key leaves the current value
		// as it is.
		if (table.containsKey("uml.bodyCondition")) {
			bodyCondition = (UConstraint) get(table, "uml.bodyCondition");
		}
		if (table.containsKey("uml.abstract")) {
			isAbstract = ((Boolean) table.get("uml.abstract")).booleanValue();
		}
		if (table.containsKey("uml.leaf")) {
			leaf = ((Boolean) table.get("uml.leaf")).booleanValue();
		}
	}
}
