/*
 * Implements a constraint whose body is an expression and whose constrained elements are linked
 * both ways: each add or remove updates this list and then calls the element's addConstraint or
 * removeConstraint. remove leaves every element before the inherited removal. The body takes part
 * in attributesEqual, copyAttributes, storeState and restoreState, while clone and clearRelations
 * handle only the element list.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A constraint on model elements; each constrained element keeps it among its constraints.
 */
public class UConstraintImp extends UModelElementImp implements UConstraint {
	private static final long serialVersionUID = 8094367201720385618L;

	/**
	 * Starts as a new UExpression rather than null.
	 */
	private UExpression body = new UExpression("");

	private List constrainedElements = new ArrayList();

	public UExpression getBody() {
		return body;
	}

	public void setBody(UExpression body) {
		setChanged();
		this.body = body;
	}

	public List getConstrainedElements() {
		return constrainedElements;
	}

	public void addConstrainedElement(UModelElement element) {
		// The contains check makes a repeat add a no-op, so the element's addConstraint is called
		// once per link.
		if (!constrainedElements.contains(element)) {
			setChanged();
			constrainedElements.add(element);
			element.addConstraint(this);
		}
	}

	public void removeConstrainedElement(UModelElement element) {
		if (constrainedElements.contains(element)) {
			setChanged();
			constrainedElements.remove(element);
			element.removeConstraint(this);
		}
	}

	/**
	 * Leaves the constrained elements, then detaches the constraint.
	 */
	public void remove() {
		for (Iterator it = copy(constrainedElements).iterator(); it.hasNext();) {
			removeConstrainedElement((UModelElement) it.next());
		}
		super.remove();
	}

	public boolean attributesEqual(UElement element) {
		return super.attributesEqual(element)
			&& equal(body, ((UConstraint) element).getBody());
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		// The copy holds the same UExpression object as the source rather than a duplicate of it.
		body = ((UConstraint) element).getBody();
	}

	public Object clone() {
		UConstraintImp cloned = (UConstraintImp) super.clone();
		cloned.constrainedElements = copy(constrainedElements);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		constrainedElements = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.body", body);
		put(table, "uml.constrainedElements", constrainedElements);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		// The body is replaced only when its key is present; otherwise the current expression
		// stays.
		if (table.containsKey("uml.body")) {
			body = (UExpression) get(table, "uml.body");
		}
		constrainedElements = getList(table, "uml.constrainedElements", constrainedElements);
	}
}
