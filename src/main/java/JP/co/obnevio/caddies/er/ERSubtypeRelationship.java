package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;

import java.util.List;

/**
 * A subtype relationship from a supertype entity to a subtype entity, with its discriminator
 * and the foreign keys that it brings into the subtype.
 */
public interface ERSubtypeRelationship extends UGeneralization {
	EREntity getSubtype();

	EREntity getSupertype();

	/**
	 * This may be null when no discriminator is set.
	 */
	ERAttribute getDiscriminatorAttribute();

	void setDiscriminatorAttribute(ERAttribute attribute);

	/**
	 * Whether the subtype relationship is conclusive; attributesEqual compares only this value.
	 */
	boolean isConclusive();

	void setConclusive(boolean conclusive);

	List getSubTypeFKs();

	void addSubTypeFK(ERAttribute attribute);

	void removeSubTypeFK(ERAttribute attribute);
}
