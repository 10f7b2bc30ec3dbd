package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

/**
 * A feature with a type, a multiplicity and a changeability.
 */
public interface UStructuralFeature extends UFeature {
	/**
	 * The type; setting it moves this feature from the old type's inverse list to the new one's.
	 */
	UClassifier getType();

	void setType(UClassifier type);

	UMultiplicity getMultiplicity();

	void setMultiplicity(UMultiplicity multiplicity);

	UChangeableKind getChangeable();

	void setChangeable(UChangeableKind changeable);
}
