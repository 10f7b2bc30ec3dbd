/*
 * The contract for a feature of a classifier: its owning classifier, its owner scope and its
 * visibility.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

public interface UFeature extends UModelElement {
	UClassifier getOwner();

	void setOwner(UClassifier owner);

	UScopeKind getOwnerScope();

	void setOwnerScope(UScopeKind scope);

	UVisibilityKind getVisibility();

	void setVisibility(UVisibilityKind visibility);
}
