package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * An index of an entity over some of its attributes; the attributes, the entity and the
 * relationships that use the index keep it too.
 */
public interface ERIndex extends UModelElement {
	EREntity getParentEntity();

	void setParentEntity(EREntity entity);

	List getERAttributes();

	void addERAttribute(ERAttribute attribute);

	void removeERAttribute(ERAttribute attribute);

	List getERRelationships();

	void addERRelationship(ERRelationship relationship);

	void removeERRelationship(ERRelationship relationship);

	/**
	 * A unique index makes its attributes alternate keys.
	 */
	boolean isUnique();

	void setUnique(boolean unique);

	/**
	 * Whether the index is a key, shown with the entity.
	 */
	boolean isShown();

	/**
	 * Sets the value that isShown returns.
	 */
	void setKey(boolean key);
}
