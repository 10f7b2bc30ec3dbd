package JP.co.obnevio.caddies.uml.Foundation.Core;

public interface UTemplateParameterSubstition extends UElement {
	UTemplateBinding getTemplateBinding();

	UTemplateParameter getFormal();

	UParameterableElement getActual();
}
