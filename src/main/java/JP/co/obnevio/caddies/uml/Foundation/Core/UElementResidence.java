/*
 * The contract for an element's residence in a component: the container, the resident element and
 * its visibility there.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

public interface UElementResidence extends UElement {
	UComponent getContainer();

	void setContainer(UComponent container);

	UModelElement getResident();

	void setResident(UModelElement resident);

	UVisibilityKind getVisibility();

	void setVisibility(UVisibilityKind visibility);
}
