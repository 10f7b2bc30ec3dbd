package JP.co.obnevio.caddies.uml.Foundation.Core;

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

	public List getPreConditions() {
		return preConditions;
	}

	public void addPreCondition(UConstraint constraint) {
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
		setChanged();
		this.bodyCondition = constraint;
	}

	public boolean isAbstract() {
		return isAbstract;
	}

	public void setAbstract(boolean isAbstract) {
		setChanged();
		this.isAbstract = isAbstract;
	}

	public boolean attributesEqual(UElement element) {
		return super.attributesEqual(element) && isAbstract == ((UOperation) element).isAbstract();
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		isAbstract = ((UOperation) element).isAbstract();
	}

	public Object clone() {
		UOperationImp cloned = (UOperationImp) super.clone();
		cloned.preConditions = copy(preConditions);
		cloned.postConditions = copy(postConditions);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		preConditions = new ArrayList();
		postConditions = new ArrayList();
		bodyCondition = null;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.preConditions", preConditions);
		put(table, "uml.postConditions", postConditions);
		put(table, "uml.bodyCondition", bodyCondition);
		table.put("uml.abstract", Boolean.valueOf(isAbstract));
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		preConditions = getList(table, "uml.preConditions", preConditions);
		postConditions = getList(table, "uml.postConditions", postConditions);
		if (table.containsKey("uml.bodyCondition")) {
			bodyCondition = (UConstraint) get(table, "uml.bodyCondition");
		}
		if (table.containsKey("uml.abstract")) {
			isAbstract = ((Boolean) table.get("uml.abstract")).booleanValue();
		}
	}
}
