/*
 * Declares a template signature: the element it belongs to, its owned parameters, the bindings
 * made against it, and a clone typed as a signature.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

public interface UTemplateSignature extends UElement {
	UTemplateableElement getTemplate();

	void setTemplate(UTemplateableElement template);

	List getOwnedParameters();

	void addOwnedParameter(UTemplateParameter parameter);

	void removeOwnedParameter(UTemplateParameter parameter);

	List getTemplateBindings();

	void addTemplateBinding(UTemplateBinding binding);

	void removeTemplateBinding(UTemplateBinding binding);

	UTemplateSignature clone();
}
