/*
 * Wraps an ERSubtypeRelationship in the entity store's editing layer, recording each touched
 * element with EntityStore.recordChange before changing it. Changing the discriminator also
 * notifies the supertype entity. remove deletes the migrated foreign keys through
 * SimpleERAttribute and clears the discriminator before the generalization removes itself. The
 * parameter "c1" carries the conclusive flag as a Boolean.
 */
package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Wraps an ERSubtypeRelationship (a generalization from the subtype to the supertype). The
 * parameter "c1" is whether the subtypes are conclusive; removing the relationship also removes
 * the foreign keys it migrated into the subtype.
 */
public class SimpleERSubtypeRelationship extends SimpleGeneralization {

    public SimpleERSubtypeRelationship(EntityStore store) {
        super(store);
    }

    public SimpleERSubtypeRelationship(EntityStore store, ERSubtypeRelationship relationship) {
        super(store, relationship);
    }

    private ERSubtypeRelationship relationship() {
        return (ERSubtypeRelationship) getElement();
    }

    /**
     * The child of a subtype relationship is its subtype entity.
     */
    public EREntity getChild() {
        return relationship().getSubtype();
    }

    /** The discriminator keeps this relationship among its referencing relationships. */
    public void setDiscriminatorAttribute(ERAttribute attribute) {
        // Records the relationship and both the old and new discriminator, since the inner setter
        // updates the referencing relationships of each.
        ERSubtypeRelationship r = relationship();
        EntityStore.recordChange(r);
        if (r.getDiscriminatorAttribute() != null) {
            EntityStore.recordChange(r.getDiscriminatorAttribute());
        }
        if (attribute != null) {
            EntityStore.recordChange(attribute);
        }
        r.setDiscriminatorAttribute(attribute);
        // The supertype is notified even when the discriminator did not change.
        notify(r.getSupertype());
    }

    public void remove() {
        // Copies the key list before looping, since removing an attribute may change it; keys the
        // store no longer holds are skipped.
        for (Iterator it = new ArrayList(relationship().getSubTypeFKs()).iterator(); it.hasNext();) {
            ERAttribute fk = (ERAttribute) it.next();
            if (entityStore.contains(fk)) {
                new SimpleERAttribute(entityStore, fk).remove();
            }
        }
        setDiscriminatorAttribute(null);
        super.remove();
    }

    public Map getParameters() {
        Map map = super.getParameters();
        map.put("c1", Boolean.valueOf(relationship().isConclusive()));
        return map;
    }

    public void setParameters(Map map) {
        // A missing or non-Boolean "c1" leaves the flag and records no change.
        if (map.get("c1") instanceof Boolean) {
            EntityStore.recordChange(relationship());
            relationship().setConclusive(((Boolean) map.get("c1")).booleanValue());
        }
        super.setParameters(map);
    }
}
