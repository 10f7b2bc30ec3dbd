package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;

import java.util.List;

/**
 * A relationship from a parent entity (the type of end 0) to a child entity (end 1), with the
 * foreign keys that it brings into the child.
 */
public interface ERRelationship extends UAssociation {
	/**
	 * Narrows the end at the index to an ER end; end 0 is the parent and end 1 is the child.
	 */
	ERRelationshipEnd getConnection(int index);

	ERRelationshipEnd getParentRelationshipEnd();

	ERRelationshipEnd getChildRelationshipEnd();

	EREntity getParent();

	EREntity getChild();

	boolean isIdentifying();

	boolean isNonIdentifying();

	boolean isMultiToMulti();

	/**
	 * The three kinds exclude each other, so setting one clears the other two.
	 */
	void setIdentifying();

	void setNonIdentifying();

	void setMultiToMulti();

	List getFKs();

	void addFK(ERAttribute attribute);

	void removeFK(ERAttribute attribute);

	/**
	 * The index of the parent that the foreign keys refer to in place of the primary key, or
	 * null.
	 */
	ERIndex getERIndex();

	void setERIndex(ERIndex index);
}
