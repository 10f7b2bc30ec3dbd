/*
 * Holds an ER relationship's kind, its foreign-key attributes and an optional parent index on top
 * of a UML association whose connection 0 is the parent end and connection 1 the child end. Adding
 * or removing a foreign key also sets or clears that attribute's link back to the relationship,
 * and setting the index moves the relationship from the old index's list to the new one's. Each
 * change calls setChanged before the field changes. remove cuts these links before the association
 * itself goes, and storeState and restoreState carry the three fields under keys prefixed "er.".
 */
package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A relationship from its parent (end 0) to its child (end 1). Its foreign keys and its index
 * keep it at their end.
 */
public class ERRelationshipImp extends UAssociationImp implements ERRelationship {
	private static final long serialVersionUID = 2047353540262718633L;

	/**
	 * Kind codes stored in kind: 0 identifying, 1 non-identifying, 2 many-to-many.
	 */
	private static final int IDENTIFYING = 0;

	private static final int NON_IDENTIFYING = 1;

	private static final int MULTI_TO_MULTI = 2;

	/**
	 * A new relationship starts as identifying until a setter or copyAttributes changes it.
	 */
	private int kind = IDENTIFYING;

	private List fks = new ArrayList();

	private ERIndex erIndex;

	public ERRelationshipEnd getConnection(int index) {
		return (ERRelationshipEnd) super.getConnection(index);
	}

	/**
	 * Null while the association has no connections, so callers can ask before the ends exist.
	 */
	public ERRelationshipEnd getParentRelationshipEnd() {
		return getConnections().size() > 0 ? getConnection(0) : null;
	}

	public ERRelationshipEnd getChildRelationshipEnd() {
		return getConnections().size() > 1 ? getConnection(1) : null;
	}

	public EREntity getParent() {
		ERRelationshipEnd end = getParentRelationshipEnd();
		// The end's type is cast to EREntity, so a non-entity type here throws ClassCastException.
		return end == null ? null : (EREntity) end.getType();
	}

	public EREntity getChild() {
		ERRelationshipEnd end = getChildRelationshipEnd();
		return end == null ? null : (EREntity) end.getType();
	}

	public boolean isIdentifying() {
		return kind == IDENTIFYING;
	}

	public boolean isNonIdentifying() {
		return kind == NON_IDENTIFYING;
	}

	public boolean isMultiToMulti() {
		return kind == MULTI_TO_MULTI;
	}

	public void setIdentifying() {
		setKind(IDENTIFYING);
	}

	public void setNonIdentifying() {
		setKind(NON_IDENTIFYING);
	}

	public void setMultiToMulti() {
		setKind(MULTI_TO_MULTI);
	}

	/**
	 * The three public setters all pass through here, so every kind change calls setChanged first.
	 */
	private void setKind(int kind) {
		setChanged();
		this.kind = kind;
	}

	public List getFKs() {
		return fks;
	}

	/**
	 * A duplicate add does nothing, not even setChanged; a new key is told that this relationship
	 * now owns it.
	 */
	public void addFK(ERAttribute attribute) {
		if (!fks.contains(attribute)) {
			setChanged();
			fks.add(attribute);
			attribute.setReferencedRelationship(this);
		}
	}

	public void removeFK(ERAttribute attribute) {
		if (fks.contains(attribute)) {
			setChanged();
			fks.remove(attribute);
			// The attribute's back link is cleared only if it still names this relationship, so a
			// key already moved to another relationship keeps that link.
			if (attribute.getReferencedRelationship() == this) {
				attribute.setReferencedRelationship(null);
			}
		}
	}

	public ERIndex getERIndex() {
		return erIndex;
	}

	public void setERIndex(ERIndex index) {
		// Setting the current index again returns here, with no setChanged and no calls on the
		// index.
		if (erIndex == index) {
			return;
		}
		ERIndex old = erIndex;
		setChanged();
		erIndex = index;
		// The old index drops this relationship and the new one gains it; with a null argument
		// only the removal runs.
		if (old != null) {
			old.removeERRelationship(this);
		}
		if (index != null) {
			index.addERRelationship(this);
		}
	}

	/**
	 * Cuts the foreign keys and the index loose, then removes the relationship and its ends.
	 */
	public void remove() {
		// The loop runs over copy(fks) because removeFK takes each key out of fks while the loop
		// is still walking it.
		for (Iterator it = copy(fks).iterator(); it.hasNext();) {
			removeFK((ERAttribute) it.next());
		}
		setERIndex(null);
		super.remove();
	}

	/**
	 * The two booleans tell all three kinds apart: identifying is (true, false), many-to-many
	 * (false, true), non-identifying (false, false).
	 */
	public boolean attributesEqual(UElement element) {
		return super.attributesEqual(element)
			&& isIdentifying() == ((ERRelationship) element).isIdentifying()
			&& isMultiToMulti() == ((ERRelationship) element).isMultiToMulti();
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		ERRelationship other = (ERRelationship) element;
		// Rebuilds kind from the other relationship's two queries, giving identifying precedence
		// over many-to-many.
		kind = other.isIdentifying() ? IDENTIFYING
			: other.isMultiToMulti() ? MULTI_TO_MULTI : NON_IDENTIFYING;
	}

	public Object clone() {
		ERRelationshipImp cloned = (ERRelationshipImp) super.clone();
		// The clone gets copy(fks) in place of the fks reference it shares after super.clone.
		cloned.fks = copy(fks);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		fks = new ArrayList();
		erIndex = null;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		// The kind is stored as an Integer box of the 0–2 code, which restoreState unboxes.
		table.put("er.kind", Integer.valueOf(kind));
		put(table, "er.fks", fks);
		put(table, "er.erIndex", erIndex);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		// A table without the key leaves kind as it is, so tables stored without this entry still
		// restore.
		if (table.containsKey("er.kind")) {
			kind = ((Integer) table.get("er.kind")).intValue();
		}
		fks = getList(table, "er.fks", fks);
		if (table.containsKey("er.erIndex")) {
			erIndex = (ERIndex) get(table, "er.erIndex");
		}
	}
}
