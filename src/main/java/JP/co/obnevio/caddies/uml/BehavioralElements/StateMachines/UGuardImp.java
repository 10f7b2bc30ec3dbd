/*
 * Holds a guard's boolean expression and adds it to the model element protocol. setExpression
 * marks the element changed before it replaces the value. attributesEqual and copyAttributes
 * extend the inherited comparison and copy with the expression. storeState and restoreState carry
 * it in a snapshot table under the key uml.expression.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UBooleanExpression;

import java.util.Hashtable;

/**
 * A guard; its name is its expression's text as shown.
 */
public class UGuardImp extends UModelElementImp implements UGuard {
	private static final long serialVersionUID = 4380637402290167416L;

	/**
	 * A fresh guard starts with an expression built from an empty string, so getExpression gives a
	 * non-null value until a null is set or restored.
	 */
	private UBooleanExpression expression = new UBooleanExpression("");

	public UBooleanExpression getExpression() {
		return expression;
	}

	public void setExpression(UBooleanExpression expression) {
		setChanged();
		this.expression = expression;
	}

	public boolean attributesEqual(UElement element) {
		// The unchecked cast requires element to be a UGuard.
		return super.attributesEqual(element) && equal(expression, ((UGuard) element).getExpression());
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		// Takes the object that the other guard's getExpression returns; no new expression is
		// built here.
		expression = ((UGuard) element).getExpression();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.expression", expression);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		// When the table lacks the key, the current expression stays.
		if (table.containsKey("uml.expression")) {
			expression = (UBooleanExpression) get(table, "uml.expression");
		}
	}
}
