package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

import java.util.List;

/**
 * An attribute of an ER entity. Its key flags are constraints named "PRIMARY KEY",
 * "FOREIGN KEY" and "NOT NULL", its default a constraint named "DEFAULT:value". A foreign key
 * refers to the primary key and the relationship it comes from; both keep it too.
 */
public interface ERAttribute extends UAttribute {
	/**
	 * Constraint names are matched exactly, against the constraint's body or, when the body is
	 * empty, its name.
	 */
	String PRIMARY_KEY = "PRIMARY KEY";

	String FOREIGN_KEY = "FOREIGN KEY";

	String NOT_NULL = "NOT NULL";

	/**
	 * This is a prefix with the value after it, for example "DEFAULT:0".
	 */
	String DEFAULT = "DEFAULT:";

	EREntity getOwner();

	/**
	 * The constraint with the given name, or null.
	 */
	UConstraint getERConstraint(String name);

	/**
	 * The constraint whose name begins with "DEFAULT:", or null.
	 */
	UConstraint getDefault();

	boolean isPrimaryKey();

	boolean isForeignKey();

	boolean isNotNull();

	/**
	 * Whether the attribute is in a unique index (an alternate key).
	 */
	boolean isAK();

	List getERIndexes();

	void addERIndex(ERIndex index);

	void removeERIndex(ERIndex index);

	/**
	 * Setting the primary key also updates that key's list of foreign keys.
	 */
	ERAttribute getReferencedPrimaryKey();

	void setReferencedPrimaryKey(ERAttribute pk);

	List getReferencedForeignKeys();

	void addReferencedForeignKey(ERAttribute fk);

	void removeReferencedForeignKey(ERAttribute fk);

	ERRelationship getReferencedRelationship();

	void setReferencedRelationship(ERRelationship relationship);

	/**
	 * The subtype relationship whose subtype foreign keys include this attribute; setting it
	 * updates both ends.
	 */
	ERSubtypeRelationship getSubTypeForeignKeyInv();

	void setSubTypeForeignKeyInv(ERSubtypeRelationship relationship);

	/**
	 * The subtype relationships whose discriminator this attribute is.
	 */
	List getReferencedSubtypeRelationships();

	void addReferencedSubtypeRelationship(ERSubtypeRelationship relationship);

	void removeReferencedSubtypeRelationship(ERSubtypeRelationship relationship);

	/**
	 * The attribute that a foreign key stands for in place of its name, or null.
	 */
	ERAttribute getIdentifiedAttribute();

	/**
	 * Only this end is set; the other attribute does not refer back.
	 */
	void setIdentifiedAttribute(ERAttribute attribute);

	/**
	 * The primary key that this attribute comes from at the end of its chain of referenced
	 * primary keys; itself when it refers to none.
	 */
	ERAttribute getSourcePk();
}
