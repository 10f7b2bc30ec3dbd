/*
 * Declares a model element that may own one template signature and keeps the template bindings
 * made for it.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

public interface UTemplateableElement extends UModelElement {
	UTemplateSignature getOwnedTemplateSignature();

	void setOwnedTemplateSignature(UTemplateSignature signature);

	List getTemplateBinding();

	void addTemplateBinding(UTemplateBinding binding);

	void removeTemplateBinding(UTemplateBinding binding);
}
