package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * A stereotype and the elements that it extends.
 */
public interface UStereotype extends UModelElement {
	List getExtendedElements();

	/**
	 * The implementation also adds this stereotype to the element's own stereotypes.
	 */
	void addExtendedElement(UModelElement element);

	void removeExtendedElement(UModelElement element);
}
