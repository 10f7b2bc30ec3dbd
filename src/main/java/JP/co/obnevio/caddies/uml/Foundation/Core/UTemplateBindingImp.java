/*
 * Links one templateable element to one template signature and holds the parameter substitutions
 * of that binding. Each setter and each add or remove marks the binding changed and updates its
 * own field or list first. Only then does it tell the other side, whose matching call back returns
 * early because the link is already in place. restoreState assigns the fields directly, so no
 * partner is told or marked changed.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The binding of a bound element to a template signature, with its parameter substitutions.
 * The bound element and the signature keep it too.
 */
public class UTemplateBindingImp extends UElementImp implements UTemplateBinding {
	private static final long serialVersionUID = 3957418093321069715L;

	private UTemplateableElement boundElement;

	private UTemplateSignature signature;

	private List parameterSubstitutions = new ArrayList();

	public UTemplateableElement getBoundElement() {
		return boundElement;
	}

	/**
	 * The field is set before the old and new elements are told, so any call back into this setter
	 * from them stops at the equality check.
	 */
	public void setBoundElement(UTemplateableElement element) {
		if (boundElement == element) {
			return;
		}
		UTemplateableElement old = boundElement;
		setChanged();
		boundElement = element;
		if (old != null) {
			old.removeTemplateBinding(this);
		}
		if (element != null) {
			element.addTemplateBinding(this);
		}
	}

	public UElement getXMINamespace() {
		return boundElement;
	}

	public UTemplateSignature getSignature() {
		return signature;
	}

	/**
	 * Moving from signature A to B with UTemplateSignatureImp: the field becomes B.
	 * A.removeTemplateBinding drops this but leaves the field alone, since it no longer equals A.
	 * B.addTemplateBinding adds this and calls back here, where the equality check ends the loop.
	 */
	public void setSignature(UTemplateSignature signature) {
		if (this.signature == signature) {
			return;
		}
		UTemplateSignature old = this.signature;
		setChanged();
		this.signature = signature;
		if (old != null) {
			old.removeTemplateBinding(this);
		}
		if (signature != null) {
			signature.addTemplateBinding(this);
		}
	}

	public List getParameterSubstitutions() {
		return parameterSubstitutions;
	}

	/**
	 * The contains check keeps the list free of duplicates and ends the round trip when the
	 * substitution calls back from setTemplateBinding.
	 */
	public void addParameterSubstitution(UTemplateParameterSubstition substitution) {
		if (!parameterSubstitutions.contains(substitution)) {
			setChanged();
			parameterSubstitutions.add(substitution);
			substitution.setTemplateBinding(this);
		}
	}

	public void removeParameterSubstitution(UTemplateParameterSubstition substitution) {
		if (parameterSubstitutions.contains(substitution)) {
			setChanged();
			parameterSubstitutions.remove(substitution);
			if (substitution.getTemplateBinding() == this) {
				substitution.setTemplateBinding(null);
			}
		}
	}

	public Object clone() {
		UTemplateBindingImp cloned = (UTemplateBindingImp) super.clone();
		cloned.parameterSubstitutions = copy(parameterSubstitutions);
		return cloned;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.boundElement", boundElement);
		put(table, "uml.signature", signature);
		put(table, "uml.parameterSubstitutions", parameterSubstitutions);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.boundElement")) {
			boundElement = (UTemplateableElement) get(table, "uml.boundElement");
		}
		if (table.containsKey("uml.signature")) {
			signature = (UTemplateSignature) get(table, "uml.signature");
		}
		parameterSubstitutions =
			getList(table, "uml.parameterSubstitutions", parameterSubstitutions);
	}
}
