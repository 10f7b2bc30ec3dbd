/*
 * Keeps every ER link of an attribute at both ends through a shared protocol. Each setter or adder
 * changes its own field, calls setChanged, and then calls the mirror method on the other element.
 * The mirror method calls back, and that call stops at the equality or contains guard. For
 * example, pk.addReferencedForeignKey(fk) adds fk, then calls fk.setReferencedPrimaryKey(pk),
 * which sets the field and calls pk.addReferencedForeignKey(fk) again, and that call ends because
 * fk is already in the list. Key flags are read from constraint names, and storeState/restoreState
 * save and reload every link under keys prefixed "er.".
 */
package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttributeImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * An attribute of an ER entity. Each of its references (indexes, primary key, foreign keys,
 * relationship, subtype relationship) is kept at both ends.
 */
public class ERAttributeImp extends UAttributeImp implements ERAttribute {
	private static final long serialVersionUID = -8124542640683553021L;

	/**
	 * Indexes containing this attribute; ERIndexImp keeps the mirror list in its erAttributes.
	 */
	private List erIndexes = new ArrayList();

	/**
	 * Primary key this attribute points at as a foreign key; that primary key lists this attribute
	 * in its referencedForeignKeys.
	 */
	private ERAttribute referencedPrimaryKey;

	private List referencedForeignKeys = new ArrayList();

	/**
	 * Relationship this foreign key belongs to; the relationship is kept in step through addFK and
	 * removeFK.
	 */
	private ERRelationship referencedRelationship;

	private ERSubtypeRelationship subTypeForeignKeyInv;

	/**
	 * Subtype relationships that use this attribute as their discriminator; each one points back
	 * through setDiscriminatorAttribute.
	 */
	private List referencedSubtypeRelationships = new ArrayList();

	/**
	 * Set on this side only: no other element is told about the change, unlike the other
	 * references.
	 */
	private ERAttribute identifiedAttribute;

	public EREntity getOwner() {
		return (EREntity) super.getOwner();
	}

	public UConstraint getERConstraint(String name) {
		// Returns the first constraint whose body, or name when the body is empty, equals the
		// given text exactly. For example, a constraint named "NOT NULL" with an empty body makes
		// isNotNull true.
		for (Iterator it = constraints.iterator(); it.hasNext();) {
			UConstraint constraint = (UConstraint) it.next();
			if (name.equals(constraintName(constraint))) {
				return constraint;
			}
		}
		return null;
	}

	public UConstraint getDefault() {
		for (Iterator it = constraints.iterator(); it.hasNext();) {
			UConstraint constraint = (UConstraint) it.next();
			// Prefix match: a constraint whose effective name is "DEFAULT:0" is found here, while
			// getERConstraint would need the whole text.
			if (constraintName(constraint).startsWith(DEFAULT)) {
				return constraint;
			}
		}
		return null;
	}

	/**
	 * The body of a constraint, or its name when the body is empty.
	 */
	private static String constraintName(UConstraint constraint) {
		// A missing body counts as empty, so the constraint's own name is used.
		String body = constraint.getBody() == null ? "" : constraint.getBody().getBody().getBody();
		return body.length() > 0 ? body : constraint.getNameString();
	}

	public boolean isPrimaryKey() {
		return getERConstraint(PRIMARY_KEY) != null;
	}

	public boolean isForeignKey() {
		return getERConstraint(FOREIGN_KEY) != null;
	}

	public boolean isNotNull() {
		return getERConstraint(NOT_NULL) != null;
	}

	public boolean isAK() {
		// True as soon as any index containing this attribute is unique; an attribute with no
		// indexes is never an AK.
		for (Iterator it = erIndexes.iterator(); it.hasNext();) {
			if (((ERIndex) it.next()).isUnique()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the field itself; changes should go through addERIndex and removeERIndex so that the
	 * index side and setChanged stay in step.
	 */
	public List getERIndexes() {
		return erIndexes;
	}

	public void addERIndex(ERIndex index) {
		if (!erIndexes.contains(index)) {
			setChanged();
			erIndexes.add(index);
			index.addERAttribute(this);
		}
	}

	public void removeERIndex(ERIndex index) {
		if (erIndexes.contains(index)) {
			setChanged();
			erIndexes.remove(index);
			index.removeERAttribute(this);
		}
	}

	public ERAttribute getReferencedPrimaryKey() {
		return referencedPrimaryKey;
	}

	public void setReferencedPrimaryKey(ERAttribute pk) {
		// The identity guard ends the mutual calls with addReferencedForeignKey and
		// removeReferencedForeignKey.
		if (referencedPrimaryKey == pk) {
			return;
		}
		ERAttribute old = referencedPrimaryKey;
		setChanged();
		// The field is assigned before the other ends are told. For example, when switching from
		// pk1 to pk2, pk1.removeReferencedForeignKey(this) then sees that this attribute now
		// points at pk2 and does not reset it to null.
		referencedPrimaryKey = pk;
		if (old != null) {
			old.removeReferencedForeignKey(this);
		}
		if (pk != null) {
			pk.addReferencedForeignKey(this);
		}
	}

	public List getReferencedForeignKeys() {
		return referencedForeignKeys;
	}

	public void addReferencedForeignKey(ERAttribute fk) {
		if (!referencedForeignKeys.contains(fk)) {
			setChanged();
			referencedForeignKeys.add(fk);
			// The mirror call makes this key the foreign key's primary key, removing the foreign
			// key from any previous primary key's list.
			fk.setReferencedPrimaryKey(this);
		}
	}

	public void removeReferencedForeignKey(ERAttribute fk) {
		if (referencedForeignKeys.contains(fk)) {
			setChanged();
			referencedForeignKeys.remove(fk);
			// The foreign key is cleared only if it still points here, so a key that has already
			// moved to another primary key is left alone.
			if (fk.getReferencedPrimaryKey() == this) {
				fk.setReferencedPrimaryKey(null);
			}
		}
	}

	public ERRelationship getReferencedRelationship() {
		return referencedRelationship;
	}

	public void setReferencedRelationship(ERRelationship relationship) {
		if (referencedRelationship == relationship) {
			return;
		}
		ERRelationship old = referencedRelationship;
		setChanged();
		referencedRelationship = relationship;
		if (old != null) {
			// Same order as setReferencedPrimaryKey: the field changes first, then the old
			// relationship drops this foreign key and the new one adds it.
			old.removeFK(this);
		}
		if (relationship != null) {
			relationship.addFK(this);
		}
	}

	public ERSubtypeRelationship getSubTypeForeignKeyInv() {
		return subTypeForeignKeyInv;
	}

	public void setSubTypeForeignKeyInv(ERSubtypeRelationship relationship) {
		if (subTypeForeignKeyInv == relationship) {
			return;
		}
		ERSubtypeRelationship old = subTypeForeignKeyInv;
		setChanged();
		subTypeForeignKeyInv = relationship;
		if (old != null) {
			old.removeSubTypeFK(this);
		}
		if (relationship != null) {
			relationship.addSubTypeFK(this);
		}
	}

	public List getReferencedSubtypeRelationships() {
		return referencedSubtypeRelationships;
	}

	public void addReferencedSubtypeRelationship(ERSubtypeRelationship relationship) {
		if (!referencedSubtypeRelationships.contains(relationship)) {
			setChanged();
			referencedSubtypeRelationships.add(relationship);
			// The mirror call makes this attribute the relationship's discriminator.
			relationship.setDiscriminatorAttribute(this);
		}
	}

	public void removeReferencedSubtypeRelationship(ERSubtypeRelationship relationship) {
		if (referencedSubtypeRelationships.contains(relationship)) {
			setChanged();
			referencedSubtypeRelationships.remove(relationship);
			// The discriminator is reset only when it is still this attribute.
			if (relationship.getDiscriminatorAttribute() == this) {
				relationship.setDiscriminatorAttribute(null);
			}
		}
	}

	public ERAttribute getIdentifiedAttribute() {
		return identifiedAttribute;
	}

	public void setIdentifiedAttribute(ERAttribute attribute) {
		setChanged();
		identifiedAttribute = attribute;
	}

	public ERAttribute getSourcePk() {
		ERAttribute source = this;
		List seen = new ArrayList();
		// Follows the referenced-primary-key chain to its end; the seen list stops the walk on a
		// cycle. For example, a to b to c, where c has no primary key, returns c. For the cycle a
		// to b to a, it stops when it comes back to a and returns a.
		while (source.getReferencedPrimaryKey() != null && !seen.contains(source)) {
			seen.add(source);
			source = source.getReferencedPrimaryKey();
		}
		return source;
	}

	/**
	 * Cuts every ER reference at both ends, then removes the attribute.
	 */
	public void remove() {
		// Loops run over copies because each removal call takes the element out of the list being
		// walked. Every link is cut at both ends before super.remove detaches the attribute.
		for (Iterator it = copy(erIndexes).iterator(); it.hasNext();) {
			removeERIndex((ERIndex) it.next());
		}
		setReferencedPrimaryKey(null);
		for (Iterator it = copy(referencedForeignKeys).iterator(); it.hasNext();) {
			removeReferencedForeignKey((ERAttribute) it.next());
		}
		setReferencedRelationship(null);
		setSubTypeForeignKeyInv(null);
		for (Iterator it = copy(referencedSubtypeRelationships).iterator(); it.hasNext();) {
			removeReferencedSubtypeRelationship((ERSubtypeRelationship) it.next());
		}
		super.remove();
	}

	public Object clone() {
		ERAttributeImp cloned = (ERAttributeImp) super.clone();
		// The clone gets its own lists, so later adds or removes on it leave the original's lists
		// untouched; single references are shared as they are.
		cloned.erIndexes = copy(erIndexes);
		cloned.referencedForeignKeys = copy(referencedForeignKeys);
		cloned.referencedSubtypeRelationships = copy(referencedSubtypeRelationships);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		// Resets every ER link on this side only; the other ends are not told.
		erIndexes = new ArrayList();
		referencedPrimaryKey = null;
		referencedForeignKeys = new ArrayList();
		referencedRelationship = null;
		subTypeForeignKeyInv = null;
		referencedSubtypeRelationships = new ArrayList();
		identifiedAttribute = null;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		// The keys written here must match those read in restoreState exactly.
		put(table, "er.erIndexes", erIndexes);
		put(table, "er.referencedPrimaryKey", referencedPrimaryKey);
		put(table, "er.referencedForeignKeys", referencedForeignKeys);
		put(table, "er.referencedRelationship", referencedRelationship);
		put(table, "er.subTypeForeignKeyInv", subTypeForeignKeyInv);
		put(table, "er.referencedSubtypeRelationships", referencedSubtypeRelationships);
		put(table, "er.identifiedAttribute", identifiedAttribute);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		erIndexes = getList(table, "er.erIndexes", erIndexes);
		// Single references are overwritten only when their key is present, so a table without
		// that key leaves the current value as it is.
		if (table.containsKey("er.referencedPrimaryKey")) {
			referencedPrimaryKey = (ERAttribute) get(table, "er.referencedPrimaryKey");
		}
		referencedForeignKeys = getList(table, "er.referencedForeignKeys", referencedForeignKeys);
		if (table.containsKey("er.referencedRelationship")) {
			referencedRelationship = (ERRelationship) get(table, "er.referencedRelationship");
		}
		if (table.containsKey("er.subTypeForeignKeyInv")) {
			subTypeForeignKeyInv = (ERSubtypeRelationship) get(table, "er.subTypeForeignKeyInv");
		}
		referencedSubtypeRelationships = getList(table, "er.referencedSubtypeRelationships",
			referencedSubtypeRelationships);
		if (table.containsKey("er.identifiedAttribute")) {
			identifiedAttribute = (ERAttribute) get(table, "er.identifiedAttribute");
		}
	}
}
