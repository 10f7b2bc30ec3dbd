package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A parameter of a template signature.
 */
public interface UTemplateParameter extends UElement {
	/**
	 * The signature that owns this parameter (the name is the callers').
	 */
	UTemplateSignature getSignatrue();

	void setSignatrue(UTemplateSignature signature);

	/**
	 * The element that this parameter owns. That element names this parameter as its owning
	 * parameter.
	 */
	UParameterableElement getOwnedParameteredElement();

	void setOwnedParameteredElement(UParameterableElement element);

	/**
	 * The default of the parameter, or null; a classifier keeps the parameters it is the default of.
	 */
	UClassifier getDefault();

	void setDefault(UClassifier classifier);
}
