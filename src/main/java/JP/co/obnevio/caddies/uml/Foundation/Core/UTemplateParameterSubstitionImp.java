/*
 * Pairs a formal template parameter with the classifier given for it inside one template binding.
 * The binding and the actual are kept two-way: the field is set before the old partner is detached
 * and the new one attached. The formal is a one-way reference. restoreState assigns fields
 * directly without notifying partners.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.Hashtable;

/**
 * The classifier given for one formal parameter in a template binding.
 */
public class UTemplateParameterSubstitionImp extends UElementImp
	implements UTemplateParameterSubstition {
	private static final long serialVersionUID = -2749136390827166624L;

	private UTemplateBinding templateBinding;

	private UTemplateParameter formal;

	private UClassifier actual;

	public UTemplateBinding getTemplateBinding() {
		return templateBinding;
	}

	/**
	 * With UTemplateBindingImp, the old binding removes this without clearing the field, which now
	 * names the new binding. The new binding's add calls back here and stops at the equality
	 * check.
	 */
	public void setTemplateBinding(UTemplateBinding binding) {
		if (templateBinding == binding) {
			return;
		}
		UTemplateBinding old = templateBinding;
		setChanged();
		templateBinding = binding;
		if (old != null) {
			old.removeParameterSubstitution(this);
		}
		if (binding != null) {
			binding.addParameterSubstitution(this);
		}
	}

	public UElement getXMINamespace() {
		return templateBinding;
	}

	public UTemplateParameter getFormal() {
		return formal;
	}

	/**
	 * There is no equality check here, so setting the same formal again still marks the element
	 * changed.
	 */
	public void setFormal(UTemplateParameter formal) {
		setChanged();
		this.formal = formal;
	}

	public UClassifier getActual() {
		return actual;
	}

	public void setActual(UClassifier actual) {
		if (this.actual == actual) {
			return;
		}
		UClassifier old = this.actual;
		setChanged();
		this.actual = actual;
		if (old != null) {
			old.removeActualInv(this);
		}
		if (actual != null) {
			actual.addActualInv(this);
		}
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.templateBinding", templateBinding);
		put(table, "uml.formal", formal);
		put(table, "uml.actual", actual);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.templateBinding")) {
			templateBinding = (UTemplateBinding) get(table, "uml.templateBinding");
		}
		if (table.containsKey("uml.formal")) {
			formal = (UTemplateParameter) get(table, "uml.formal");
		}
		if (table.containsKey("uml.actual")) {
			actual = (UClassifier) get(table, "uml.actual");
		}
	}
}
