/*
 * Ties an index to one entity, to the attributes it covers and to the relationships that use it,
 * and keeps each link at both ends. Each mutator calls setChanged and then the mirror method,
 * which stops at its contains or equality guard. The unique and key flags take part in attribute
 * comparison and copying, and are saved with the links as Boolean values.
 */
package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * An index of an entity; its entity, attributes and relationships keep it at their end.
 */
public class ERIndexImp extends UModelElementImp implements ERIndex {
	private static final long serialVersionUID = 3263102512359617027L;

	private EREntity parentEntity;

	private List erAttributes = new ArrayList();

	private List erRelationships = new ArrayList();

	private boolean unique = false;

	private boolean key = false;

	public EREntity getParentEntity() {
		return parentEntity;
	}

	public void setParentEntity(EREntity entity) {
		// The identity guard ends the mutual calls with EREntityImp.addERIndex and removeERIndex.
		if (parentEntity == entity) {
			return;
		}
		EREntity old = parentEntity;
		setChanged();
		// The field changes before the old entity is told, so its removeERIndex sees a different
		// parent and does not reset it.
		parentEntity = entity;
		if (old != null) {
			old.removeERIndex(this);
		}
		if (entity != null) {
			entity.addERIndex(this);
		}
	}

	public UElement getXMINamespace() {
		// The parent entity is reported as this index's namespace; an index without an entity
		// returns null.
		return parentEntity;
	}

	public List getERAttributes() {
		return erAttributes;
	}

	public void addERAttribute(ERAttribute attribute) {
		if (!erAttributes.contains(attribute)) {
			setChanged();
			erAttributes.add(attribute);
			// The mirror call adds this index to the attribute's erIndexes, whose guard then stops
			// the chain.
			attribute.addERIndex(this);
		}
	}

	public void removeERAttribute(ERAttribute attribute) {
		if (erAttributes.contains(attribute)) {
			setChanged();
			erAttributes.remove(attribute);
			attribute.removeERIndex(this);
		}
	}

	public List getERRelationships() {
		return erRelationships;
	}

	public void addERRelationship(ERRelationship relationship) {
		if (!erRelationships.contains(relationship)) {
			setChanged();
			erRelationships.add(relationship);
			// The relationship is given this index through setERIndex, so a relationship refers to
			// one index at a time.
			relationship.setERIndex(this);
		}
	}

	public void removeERRelationship(ERRelationship relationship) {
		if (erRelationships.contains(relationship)) {
			setChanged();
			erRelationships.remove(relationship);
			// The relationship's index is cleared only when it is still this index.
			if (relationship.getERIndex() == this) {
				relationship.setERIndex(null);
			}
		}
	}

	public boolean isUnique() {
		return unique;
	}

	public void setUnique(boolean unique) {
		setChanged();
		this.unique = unique;
	}

	public boolean isShown() {
		// The key flag set by setKey is what isShown reports.
		return key;
	}

	public void setKey(boolean key) {
		setChanged();
		this.key = key;
	}

	/**
	 * Leaves the attributes, relationships and entity, then detaches the index.
	 */
	public void remove() {
		// Attributes and relationships are removed over copies, because each removal call takes
		// the element out of the list being walked; the entity link is cut last, before the base
		// removal.
		for (Iterator it = copy(erAttributes).iterator(); it.hasNext();) {
			removeERAttribute((ERAttribute) it.next());
		}
		for (Iterator it = copy(erRelationships).iterator(); it.hasNext();) {
			removeERRelationship((ERRelationship) it.next());
		}
		setParentEntity(null);
		super.remove();
	}

	public boolean attributesEqual(UElement element) {
		if (!super.attributesEqual(element)) {
			return false;
		}
		// The element must be an ERIndex; equality also needs matching unique and key flags.
		ERIndex other = (ERIndex) element;
		return unique == other.isUnique() && key == other.isShown();
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		ERIndex other = (ERIndex) element;
		unique = other.isUnique();
		key = other.isShown();
	}

	public Object clone() {
		ERIndexImp cloned = (ERIndexImp) super.clone();
		cloned.erAttributes = copy(erAttributes);
		cloned.erRelationships = copy(erRelationships);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		parentEntity = null;
		erAttributes = new ArrayList();
		erRelationships = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "er.parentEntity", parentEntity);
		put(table, "er.erAttributes", erAttributes);
		put(table, "er.erRelationships", erRelationships);
		// The flags are stored as Boolean objects, which restoreState casts back. A missing key
		// keeps the current value.
		table.put("er.unique", Boolean.valueOf(unique));
		table.put("er.key", Boolean.valueOf(key));
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("er.parentEntity")) {
			parentEntity = (EREntity) get(table, "er.parentEntity");
		}
		erAttributes = getList(table, "er.erAttributes", erAttributes);
		erRelationships = getList(table, "er.erRelationships", erRelationships);
		if (table.containsKey("er.unique")) {
			unique = ((Boolean) table.get("er.unique")).booleanValue();
		}
		if (table.containsKey("er.key")) {
			key = ((Boolean) table.get("er.key")).booleanValue();
		}
	}
}
