/*
 * Declares an association end with its navigability, ordering, target scope, initial value,
 * qualifiers and specifications. It also declares the setter that ties the end to its association,
 * and a lookup of the opposite end.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;

import java.util.List;

public interface UAssociationEnd extends UProperty {
	/**
	 * These three strings are the values that navigability is compared against, so spellings must
	 * match exactly.
	 */
	String NAVIGABLE = "navigable";

	String NON_NAVIGABLE = "non navigable";

	String UNSPECIFIED = "unspecified navigable";

	void setAssociation(UAssociation association);

	/**
	 * One of NAVIGABLE, NON_NAVIGABLE and UNSPECIFIED.
	 */
	String getNavigableType();

	void setNavigableType(String type);

	/**
	 * In the implementation only NAVIGABLE counts as true.
	 */
	boolean isNavigable();

	boolean isOrdered();

	void setOrdered(boolean ordered);

	UScopeKind getTargetScope();

	void setTargetScope(UScopeKind scope);

	UExpression getInitialValue();

	void setInitialValue(UExpression value);

	List getQualifiers();

	void addQualifier(UAttribute qualifier);

	void removeQualifier(UAttribute qualifier);

	List getSpecifications();

	void addSpecification(UClassifier specification);

	void removeSpecification(UClassifier specification);

	/**
	 * The other end of a binary association, or null.
	 */
	UAssociationEnd getOppositeAssociationEnd();
}
