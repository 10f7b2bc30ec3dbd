/*
 * Adds a discriminator attribute, a conclusive flag and a list of subtype foreign-key attributes
 * to a UML generalization, whose subtype and supertype it reads as ER entities. Setting the
 * discriminator or adding and removing a foreign key also updates the attribute's link back to
 * this relationship. remove cuts those links before the generalization goes, and storeState and
 * restoreState carry the three fields under keys prefixed "er.".
 */
package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizationImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A subtype relationship; its discriminator and its foreign keys keep it at their end.
 */
public class ERSubtypeRelationshipImp extends UGeneralizationImp implements ERSubtypeRelationship {
	private static final long serialVersionUID = -5263957512716632907L;

	private ERAttribute discriminatorAttribute;

	/**
	 * New subtype relationships start as not conclusive.
	 */
	private boolean conclusive = false;

	private List subTypeFKs = new ArrayList();

	/**
	 * Casts the inherited subtype, so a non-entity subtype throws ClassCastException.
	 */
	public EREntity getSubtype() {
		return (EREntity) super.getSubtype();
	}

	public EREntity getSupertype() {
		return (EREntity) super.getSupertype();
	}

	public ERAttribute getDiscriminatorAttribute() {
		return discriminatorAttribute;
	}

	public void setDiscriminatorAttribute(ERAttribute attribute) {
		// Re-setting the same discriminator returns here, with no setChanged and no calls on
		// either attribute.
		if (discriminatorAttribute == attribute) {
			return;
		}
		ERAttribute old = discriminatorAttribute;
		setChanged();
		discriminatorAttribute = attribute;
		// The previous discriminator drops this relationship from its referencing relationships
		// and the new one adds it; passing null only removes.
		if (old != null) {
			old.removeReferencedSubtypeRelationship(this);
		}
		if (attribute != null) {
			attribute.addReferencedSubtypeRelationship(this);
		}
	}

	public boolean isConclusive() {
		return conclusive;
	}

	/**
	 * Unlike the other setters, this calls setChanged even when the value is unchanged.
	 */
	public void setConclusive(boolean conclusive) {
		setChanged();
		this.conclusive = conclusive;
	}

	public List getSubTypeFKs() {
		return subTypeFKs;
	}

	/**
	 * Duplicates are ignored; a new key gets this relationship as its setSubTypeForeignKeyInv
	 * value.
	 */
	public void addSubTypeFK(ERAttribute attribute) {
		if (!subTypeFKs.contains(attribute)) {
			setChanged();
			subTypeFKs.add(attribute);
			attribute.setSubTypeForeignKeyInv(this);
		}
	}

	public void removeSubTypeFK(ERAttribute attribute) {
		if (subTypeFKs.contains(attribute)) {
			setChanged();
			subTypeFKs.remove(attribute);
			// The key's back link is cleared only while it still points here.
			if (attribute.getSubTypeForeignKeyInv() == this) {
				attribute.setSubTypeForeignKeyInv(null);
			}
		}
	}

	/**
	 * Cuts the foreign keys and the discriminator loose, then removes the relationship.
	 */
	public void remove() {
		// Iterates copy(subTypeFKs) since removeSubTypeFK shrinks subTypeFKs during the loop.
		for (Iterator it = copy(subTypeFKs).iterator(); it.hasNext();) {
			removeSubTypeFK((ERAttribute) it.next());
		}
		setDiscriminatorAttribute(null);
		super.remove();
	}

	public boolean attributesEqual(UElement element) {
		// Only conclusive is compared beyond the inherited attributes; the discriminator and keys
		// are relations, not attributes.
		return super.attributesEqual(element)
			&& conclusive == ((ERSubtypeRelationship) element).isConclusive();
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		conclusive = ((ERSubtypeRelationship) element).isConclusive();
	}

	public Object clone() {
		ERSubtypeRelationshipImp cloned = (ERSubtypeRelationshipImp) super.clone();
		// The clone gets copy(subTypeFKs) in place of the list reference super.clone left it.
		cloned.subTypeFKs = copy(subTypeFKs);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		discriminatorAttribute = null;
		subTypeFKs = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "er.discriminatorAttribute", discriminatorAttribute);
		// The flag is stored as a Boolean box, which restoreState unboxes.
		table.put("er.conclusive", Boolean.valueOf(conclusive));
		put(table, "er.subTypeFKs", subTypeFKs);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		// Each field is restored only if its key is present, so tables without it keep the current
		// value.
		if (table.containsKey("er.discriminatorAttribute")) {
			discriminatorAttribute = (ERAttribute) get(table, "er.discriminatorAttribute");
		}
		if (table.containsKey("er.conclusive")) {
			conclusive = ((Boolean) table.get("er.conclusive")).booleanValue();
		}
		subTypeFKs = getList(table, "er.subTypeFKs", subTypeFKs);
	}
}
