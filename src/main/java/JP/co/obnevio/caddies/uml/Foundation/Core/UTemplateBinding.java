/*
 * Declares a template binding: the bound element, the signature it binds against, and a list of
 * parameter substitutions with add and remove.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

public interface UTemplateBinding extends UElement {
	UTemplateableElement getBoundElement();

	void setBoundElement(UTemplateableElement element);

	UTemplateSignature getSignature();

	void setSignature(UTemplateSignature signature);

	List getParameterSubstitutions();

	void addParameterSubstitution(UTemplateParameterSubstition substitution);

	void removeParameterSubstitution(UTemplateParameterSubstition substitution);
}
