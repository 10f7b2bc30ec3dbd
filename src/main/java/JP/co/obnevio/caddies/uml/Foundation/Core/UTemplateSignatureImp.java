/*
 * Keeps the template signature of one templateable element: its owned parameters in insertion
 * order and the bindings made against it. Every add and remove is guarded by contains, marks the
 * signature changed, and points the parameter or binding back here. On removal the back-link is
 * cleared only if it still names this signature. Both lists are returned live, so edits through
 * them skip setChanged and back-links.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The template signature of a templateable element: its parameters, in order, and the bindings
 * made against it. Each parameter knows the signature.
 */
public class UTemplateSignatureImp extends UElementImp implements UTemplateSignature {
	private static final long serialVersionUID = 7391049823451620312L;

	private UTemplateableElement template;

	private List ownedParameters = new ArrayList();

	private List templateBindings = new ArrayList();

	public UTemplateableElement getTemplate() {
		return template;
	}

	public void setTemplate(UTemplateableElement template) {
		if (this.template == template) {
			return;
		}
		UTemplateableElement old = this.template;
		setChanged();
		this.template = template;
		// An element that has already taken another signature is left alone; only one still
		// holding this signature is cleared.
		if (old != null && old.getOwnedTemplateSignature() == this) {
			old.setOwnedTemplateSignature(null);
		}
		if (template != null) {
			template.setOwnedTemplateSignature(this);
		}
	}

	public UElement getXMINamespace() {
		return template;
	}

	public List getOwnedParameters() {
		return ownedParameters;
	}

	public void addOwnedParameter(UTemplateParameter parameter) {
		if (!ownedParameters.contains(parameter)) {
			setChanged();
			ownedParameters.add(parameter);
			// Moving parameter p from signature A to B: B adds p, and p.setSignatrue(B) sets its
			// field. A then removes p without clearing it, since p now names B, and B's second add
			// is skipped by contains.
			parameter.setSignatrue(this);
		}
	}

	public void removeOwnedParameter(UTemplateParameter parameter) {
		if (ownedParameters.contains(parameter)) {
			setChanged();
			ownedParameters.remove(parameter);
			if (parameter.getSignatrue() == this) {
				parameter.setSignatrue(null);
			}
		}
	}

	public List getTemplateBindings() {
		return templateBindings;
	}

	public void addTemplateBinding(UTemplateBinding binding) {
		if (!templateBindings.contains(binding)) {
			setChanged();
			templateBindings.add(binding);
			binding.setSignature(this);
		}
	}

	public void removeTemplateBinding(UTemplateBinding binding) {
		if (templateBindings.contains(binding)) {
			setChanged();
			templateBindings.remove(binding);
			if (binding.getSignature() == this) {
				binding.setSignature(null);
			}
		}
	}

	/**
	 * A copy with its own lists of the same parameters and bindings.
	 */
	public UTemplateSignature clone() {
		UTemplateSignatureImp cloned = (UTemplateSignatureImp) super.clone();
		// The parameters and bindings are not told of the copy, so they still refer to this
		// signature.
		cloned.ownedParameters = copy(ownedParameters);
		cloned.templateBindings = copy(templateBindings);
		return cloned;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.template", template);
		put(table, "uml.ownedParameters", ownedParameters);
		put(table, "uml.templateBindings", templateBindings);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.template")) {
			template = (UTemplateableElement) get(table, "uml.template");
		}
		ownedParameters = getList(table, "uml.ownedParameters", ownedParameters);
		templateBindings = getList(table, "uml.templateBindings", templateBindings);
	}
}
