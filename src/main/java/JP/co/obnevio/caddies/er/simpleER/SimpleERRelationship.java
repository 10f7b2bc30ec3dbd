/*
 * Wraps an ERRelationship in the entity store's editing layer: each change records the touched
 * model elements with EntityStore.recordChange before changing them. Kind changes also notify the
 * parent and child entities. Multiplicities go through SimpleAssociationEnd wrappers of the ends.
 * remove deletes the migrated foreign-key attributes through SimpleERAttribute, detaches the
 * index, then lets the association remove itself. getParameters and setParameters exchange the
 * kind as one of three strings.
 */
package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Wraps an ERRelationship: end 0 is the parent end, end 1 the child end. The kind (identifying,
 * non-identifying, many-to-many) is the parameter "k1"; removing a relationship also removes the
 * foreign keys it migrated into the child.
 */
public class SimpleERRelationship extends SimpleAssociation {
    /**
     * Multiplicity strings for an end: exactly one, or zero or one.
     */
    public static final String ONE_MULTIPLICITY = "1";
    public static final String ZERO_OR_ONE_MULTIPLICITY = "0..1";

    /**
     * Values of the "k1" parameter, as getType returns them.
     */
    public static final String IDENTIFYING = "identifying";
    public static final String NON_IDENTIFYING = "non_identifying";
    public static final String MULTI_TO_MULTI = "multi_to_multi";

    public SimpleERRelationship(EntityStore store) {
        super(store);
    }

    public SimpleERRelationship(EntityStore store, ERRelationship relationship) {
        super(store, relationship);
    }

    private ERRelationship relationship() {
        return (ERRelationship) getElement();
    }

    public String getType() {
        ERRelationship r = relationship();
        // Many-to-many is checked first; a relationship that is neither many-to-many nor
        // identifying counts as non-identifying.
        if (r.isMultiToMulti()) {
            return MULTI_TO_MULTI;
        }
        return r.isIdentifying() ? IDENTIFYING : NON_IDENTIFYING;
    }

    public void setIdentifying() {
        // The change is recorded before the setter runs, and this happens even when the kind is
        // already the requested one.
        EntityStore.recordChange(relationship());
        relationship().setIdentifying();
        notifyEntities();
    }

    public void setNonIdentifying() {
        EntityStore.recordChange(relationship());
        relationship().setNonIdentifying();
        notifyEntities();
    }

    public void setMultiToMulti() {
        EntityStore.recordChange(relationship());
        relationship().setMultiToMulti();
        notifyEntities();
    }

    public void setParentEndMultiplicity(String multiplicity) {
        setEndMultiplicity(relationship().getParentRelationshipEnd(), multiplicity);
    }

    public void setChildEndMultiplicity(String multiplicity) {
        setEndMultiplicity(relationship().getChildRelationshipEnd(), multiplicity);
    }

    /**
     * A missing end (fewer than two connections) is skipped without error.
     */
    private void setEndMultiplicity(ERRelationshipEnd end, String multiplicity) {
        if (end != null) {
            new SimpleAssociationEnd(entityStore, end).setMultiplicity(multiplicity);
        }
    }

    /**
     * Points the relationship at the index (a unique index of the parent) or at none; both ends
     * are kept.
     */
    public void setERIndex(Object index) {
        // The relationship, its old index and its new index are all recorded, since
        // ERRelationshipImp.setERIndex changes the relationship list of both indexes.
        ERRelationship r = relationship();
        EntityStore.recordChange(r);
        if (r.getERIndex() != null) {
            EntityStore.recordChange(r.getERIndex());
        }
        if (index != null) {
            EntityStore.recordChange(index);
        }
        r.setERIndex((ERIndex) index);
    }

    /**
     * Both entities are notified; a null parent or child is passed as it is.
     */
    private void notifyEntities() {
        notify(relationship().getParent());
        notify(relationship().getChild());
    }

    /**
     * The migrated foreign keys go first, then the index link, then the relationship itself.
     */
    public void remove() {
        // The loop walks a new ArrayList of the keys because removing an attribute may change
        // getFKs; keys no longer in the entity store are skipped.
        for (Iterator it = new ArrayList(relationship().getFKs()).iterator(); it.hasNext();) {
            ERAttribute fk = (ERAttribute) it.next();
            if (entityStore.contains(fk)) {
                new SimpleERAttribute(entityStore, fk).remove();
            }
        }
        // Runs after the keys are gone and before super.remove, so the index's list loses this
        // relationship first.
        setERIndex(null);
        super.remove();
    }

    public Map getParameters() {
        Map map = super.getParameters();
        map.put("k1", getType());
        return map;
    }

    /**
     * A "k1" of null or any other string leaves the kind unchanged; the kind is set before the
     * inherited parameters.
     */
    public void setParameters(Map map) {
        Object kind = map.get("k1");
        if (IDENTIFYING.equals(kind)) {
            setIdentifying();
        } else if (NON_IDENTIFYING.equals(kind)) {
            setNonIdentifying();
        } else if (MULTI_TO_MULTI.equals(kind)) {
            setMultiToMulti();
        }
        super.setParameters(map);
    }
}
