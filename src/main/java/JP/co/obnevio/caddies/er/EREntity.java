package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.List;

/**
 * An ER entity: its attributes (the structural features), its indexes, and the relationships in
 * which it is the parent or the child.
 */
public interface EREntity extends UClassifier {
	/**
	 * Attributes are returned in feature order; each call builds a new list.
	 */
	List getPrimaryKeys();

	List getNonPrimaryKeys();

	/**
	 * A foreign key that is also a primary key is in this list and in getPrimaryKeys.
	 */
	List getForeignKeys();

	List getERIndexes();

	void addERIndex(ERIndex index);

	void removeERIndex(ERIndex index);

	/**
	 * The relationships in which this entity is the child, and the subtype relationships in
	 * which it is the subtype.
	 */
	List getParentRelationships();

	/**
	 * The relationships in which this entity is the parent, and the subtype relationships in
	 * which it is the supertype.
	 */
	List getChildrenRelationships();
}
