package JP.co.obnevio.caddies.uml.Foundation.Core;

public interface UTemplateParameter extends UElement {
	/**
	 * The signature that owns this parameter (the name is the callers').
	 */
	UTemplateSignature getSignatrue();

	UParameterableElement getOwnedParameteredElement();
}
