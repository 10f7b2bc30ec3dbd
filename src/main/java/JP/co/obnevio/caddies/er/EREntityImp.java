/*
 * Adds index ownership and relationship queries to a classifier acting as an ER entity. Key lists
 * are computed on each call from the structural features, and relationship lists from the
 * association ends plus the generalizations and specializations. Index links are kept at both ends
 * through setParentEntity, and are saved and restored under "er.entityIndexes".
 */
package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * An ER entity. Its indexes know it as their parent entity.
 */
public class EREntityImp extends UClassifierImp implements EREntity {
	private static final long serialVersionUID = 7385092013420119356L;

	/**
	 * Indexes owned by this entity; each one points back as its parent entity.
	 */
	private List erIndexes = new ArrayList();

	public List getPrimaryKeys() {
		return keys(true, false);
	}

	public List getNonPrimaryKeys() {
		return keys(false, false);
	}

	public List getForeignKeys() {
		return keys(false, true);
	}

	/**
	 * The foreign keys with fk, else the primary keys or the other attributes, in order.
	 */
	private List keys(boolean primary, boolean fk) {
		List list = new ArrayList();
		for (Iterator it = structuralFeatures.iterator(); it.hasNext();) {
			Object feature = it.next();
			if (!(feature instanceof ERAttribute)) {
				continue;
			}
			ERAttribute attribute = (ERAttribute) feature;
			// The condition parses as fk ? isForeignKey() : (isPrimaryKey() == primary). Foreign
			// keys are therefore chosen by their own flag, whatever their primary-key status.
			// Features that are not ERAttribute are skipped, and the order of the structural
			// features is kept.
			if (fk ? attribute.isForeignKey() : attribute.isPrimaryKey() == primary) {
				list.add(attribute);
			}
		}
		return list;
	}

	public List getERIndexes() {
		return erIndexes;
	}

	public void addERIndex(ERIndex index) {
		if (!erIndexes.contains(index)) {
			setChanged();
			erIndexes.add(index);
			// The mirror call lets the index drop any previous parent; its guard ends the call
			// chain.
			index.setParentEntity(this);
		}
	}

	public void removeERIndex(ERIndex index) {
		if (erIndexes.contains(index)) {
			setChanged();
			erIndexes.remove(index);
			if (index.getParentEntity() == this) {
				index.setParentEntity(null);
			}
		}
	}

	public List getParentRelationships() {
		// The child end is index 1, so this gives the relationships where this entity is the
		// child, followed by the generalizations that make it a subtype.
		List list = relationships(1);
		list.addAll(generalizations);
		return list;
	}

	public List getChildrenRelationships() {
		List list = relationships(0);
		list.addAll(specializations);
		return list;
	}

	/**
	 * The relationships whose end at the given index (0 parent, 1 child) is this entity.
	 */
	private List relationships(int end) {
		List list = new ArrayList();
		// Each relationship is listed once, even when both of its ends are this entity; the size
		// check guards getConnection for associations with fewer ends.
		for (Iterator it = associationEnds.iterator(); it.hasNext();) {
			UAssociation association = ((ERRelationshipEnd) it.next()).getAssociation();
			if (association instanceof ERRelationship && !list.contains(association)
				&& association.getConnections().size() > end
				&& association.getConnection(end).getType() == this) {
				list.add(association);
			}
		}
		return list;
	}

	/**
	 * Removes the indexes, then the entity with its attributes and relationships.
	 */
	public void remove() {
		// Indexes are removed first, over a copy, because each index's remove calls back into
		// removeERIndex on this entity.
		for (Iterator it = copy(erIndexes).iterator(); it.hasNext();) {
			((ERIndex) it.next()).remove();
		}
		super.remove();
	}

	public Object clone() {
		EREntityImp cloned = (EREntityImp) super.clone();
		cloned.erIndexes = copy(erIndexes);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		erIndexes = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		// restoreState reads back the same key.
		put(table, "er.entityIndexes", erIndexes);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		erIndexes = getList(table, "er.entityIndexes", erIndexes);
	}
}
