package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

/**
 * A property: an attribute of a classifier or an end of an association.
 */
public interface UProperty extends UStructuralFeature, UConnectableElement {
	UAggregationKind getAggregation();

	void setAggregation(UAggregationKind aggregation);

	boolean isComposite();

	/**
	 * UPropertyImp gives null, for a property that is not an association end.
	 */
	UAssociation getAssociation();

	/**
	 * The name, and the type name after a colon when there is a type.
	 */
	String getNameAndType();

	boolean getTypeModifier();
}
