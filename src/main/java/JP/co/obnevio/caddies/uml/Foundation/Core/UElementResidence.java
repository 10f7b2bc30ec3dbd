package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

public interface UElementResidence extends UElement {
	UComponent getContainer();

	UModelElement getResident();

	UVisibilityKind getVisibility();

	void setVisibility(UVisibilityKind visibility);
}
