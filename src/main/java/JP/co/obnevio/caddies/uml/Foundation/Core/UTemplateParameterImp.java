/*
 * Holds one template parameter's three links: the signature that lists it, the element it owns,
 * and the classifier used as its default. Each setter marks the parameter changed, stores the new
 * value, then detaches the old partner and attaches the new one. The shown name comes from the
 * owned element when there is one. restoreState assigns fields directly and leaves partners
 * untouched.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.Hashtable;

/**
 * A template parameter: its signature keeps it, the element it owns knows it as its owning
 * parameter, and its default keeps it among the parameters it is the default of.
 */
public class UTemplateParameterImp extends UElementImp implements UTemplateParameter {
	private static final long serialVersionUID = -1390451284830295027L;

	private UTemplateSignature signature;

	private UParameterableElement ownedParameteredElement;

	private UClassifier defaultClassifier;

	public UTemplateSignature getSignatrue() {
		return signature;
	}

	/**
	 * With UTemplateSignatureImp, removeOwnedParameter on the old signature sees this parameter
	 * already naming another signature and keeps the field. addOwnedParameter on the new one calls
	 * back here and stops at the equality check.
	 */
	public void setSignatrue(UTemplateSignature signature) {
		if (this.signature == signature) {
			return;
		}
		UTemplateSignature old = this.signature;
		setChanged();
		this.signature = signature;
		if (old != null) {
			old.removeOwnedParameter(this);
		}
		if (signature != null) {
			signature.addOwnedParameter(this);
		}
	}

	public UElement getXMINamespace() {
		return signature;
	}

	public UParameterableElement getOwnedParameteredElement() {
		return ownedParameteredElement;
	}

	public void setOwnedParameteredElement(UParameterableElement element) {
		if (ownedParameteredElement == element) {
			return;
		}
		UParameterableElement old = ownedParameteredElement;
		setChanged();
		ownedParameteredElement = element;
		// The old element is cleared only while it still names this parameter as its owner, so an
		// element already taken by another parameter keeps that link.
		if (old != null && old.getOwningParameter() == this) {
			old.setOwningParameter(null);
		}
		if (element != null) {
			element.setOwningParameter(this);
		}
	}

	public UClassifier getDefault() {
		return defaultClassifier;
	}

	public void setDefault(UClassifier classifier) {
		if (defaultClassifier == classifier) {
			return;
		}
		UClassifier old = defaultClassifier;
		setChanged();
		defaultClassifier = classifier;
		if (old != null) {
			old.removeDefaultInv(this);
		}
		if (classifier != null) {
			classifier.addDefaultInv(this);
		}
	}

	/**
	 * For example, a parameter owning an element named T reports "T"; with nothing owned it falls
	 * back to the inherited name.
	 */
	public String getNameString() {
		return ownedParameteredElement == null ? super.getNameString()
			: ownedParameteredElement.getNameString();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.signature", signature);
		put(table, "uml.ownedParameteredElement", ownedParameteredElement);
		put(table, "uml.default", defaultClassifier);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.signature")) {
			signature = (UTemplateSignature) get(table, "uml.signature");
		}
		if (table.containsKey("uml.ownedParameteredElement")) {
			ownedParameteredElement = (UParameterableElement) get(table, "uml.ownedParameteredElement");
		}
		if (table.containsKey("uml.default")) {
			defaultClassifier = (UClassifier) get(table, "uml.default");
		}
	}
}
