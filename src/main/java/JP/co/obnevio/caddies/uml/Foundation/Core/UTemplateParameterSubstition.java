package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * One formal-to-actual pair of a template binding; the implementation keeps the binding and the
 * actual pointing back at it.
 */
public interface UTemplateParameterSubstition extends UElement {
	UTemplateBinding getTemplateBinding();

	void setTemplateBinding(UTemplateBinding binding);

	UTemplateParameter getFormal();

	void setFormal(UTemplateParameter formal);

	/**
	 * The classifier given for the formal parameter; it keeps this substitution too.
	 */
	UClassifier getActual();

	void setActual(UClassifier actual);
}
