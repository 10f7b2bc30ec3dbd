package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

/**
 * The link between a namespace and an element that it owns.
 */
public interface UElementOwnership extends UElement {
	/**
	 * The owning end; the owned element reaches it through its namespace ownership.
	 */
	UNamespace getNamespace();

	UModelElement getOwnedElement();

	UVisibilityKind getVisibility();

	void setVisibility(UVisibilityKind visibility);
}
