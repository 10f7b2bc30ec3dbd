/*
 * Declares the link from an element to the template parameter that owns it.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

public interface UParameterableElement extends UModelElement {
	UTemplateParameter getOwningParameter();

	void setOwningParameter(UTemplateParameter parameter);
}
