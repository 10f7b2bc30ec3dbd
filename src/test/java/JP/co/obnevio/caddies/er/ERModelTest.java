/*
 * Checks that the ER model classes keep both sides of every link in step while attributes,
 * relationships and indexes are built and then removed. The attribute helper adds an attribute to
 * an entity and gives it one constraint per name, and the flags tested (primary key, foreign key,
 * not null, default) are read from those constraints. A single test walks the whole life cycle:
 * keys, a relationship with two ends, a foreign key bound to the primary key, a unique index, then
 * removal of the relationship and of the primary key, checking that each inverse link is cleared.
 */
package JP.co.obnevio.caddies.er;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraintImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

import org.junit.jupiter.api.Test;

class ERModelTest {

    /**
     * Each name becomes both the constraint's name and its body, so for "DEFAULT:0" getDefault
     * returns the constraint named "DEFAULT:0".
     */
    private static ERAttributeImp attribute(EREntityImp owner, String... constraints) {
        ERAttributeImp attr = new ERAttributeImp();
        owner.addStructuralFeature(attr);
        for (String name : constraints) {
            UConstraintImp c = new UConstraintImp();
            c.setNameString(name);
            c.setBody(new UExpression(name));
            attr.addConstraint(c);
        }
        return attr;
    }

    @Test
    void keysRelationshipsAndIndexesAreKeptAtBothEnds() {
        EREntityImp parent = new EREntityImp();
        EREntityImp child = new EREntityImp();
        ERAttributeImp pk = attribute(parent, ERAttribute.PRIMARY_KEY, ERAttribute.NOT_NULL);
        ERAttributeImp fk = attribute(child, ERAttribute.FOREIGN_KEY, "DEFAULT:0");
        assertTrue(pk.isPrimaryKey() && pk.isNotNull() && !pk.isForeignKey());
        assertEquals(pk, parent.getPrimaryKeys().get(0));
        assertEquals(fk, child.getForeignKeys().get(0));
        assertEquals("DEFAULT:0", fk.getDefault().getNameString());

        // The ends are added before their types are set; the end added first, typed parent, is
        // reported as the parent and the second as the child, and each entity lists the
        // relationship on its own side.
        ERRelationshipImp rel = new ERRelationshipImp();
        ERRelationshipEndImp pe = new ERRelationshipEndImp();
        ERRelationshipEndImp ce = new ERRelationshipEndImp();
        rel.addConnection(pe);
        rel.addConnection(ce);
        pe.setType(parent);
        ce.setType(child);
        assertSame(parent, rel.getParent());
        assertSame(child, rel.getChild());
        assertEquals(rel, child.getParentRelationships().get(0));
        assertEquals(rel, parent.getChildrenRelationships().get(0));

        // Once fk is bound to pk and added to the relationship, pk lists fk among its referencing
        // keys, fk names the relationship, and getSourcePk gives pk.
        fk.setReferencedPrimaryKey(pk);
        rel.addFK(fk);
        assertTrue(pk.getReferencedForeignKeys().contains(fk));
        assertSame(rel, fk.getReferencedRelationship());
        assertSame(pk, fk.getSourcePk());

        ERIndexImp index = new ERIndexImp();
        parent.addERIndex(index);
        index.addERAttribute(pk);
        assertSame(parent, index.getParentEntity());
        assertTrue(pk.getERIndexes().contains(index));
        // Being in an index does not yet make pk an alternate key; only a unique index does.
        assertFalse(pk.isAK());
        index.setUnique(true);
        assertTrue(pk.isAK());

        // Removing the relationship takes its ends off both entities and clears the foreign key's
        // link to it.
        rel.remove();
        assertNull(fk.getReferencedRelationship());
        assertTrue(parent.getAssociationEnds().isEmpty());
        assertTrue(child.getParentRelationships().isEmpty());

        // Removing pk clears the reference held by fk, empties the index and drops pk from the
        // parent's primary keys.
        pk.remove();
        assertNull(fk.getReferencedPrimaryKey());
        assertTrue(index.getERAttributes().isEmpty());
        assertTrue(parent.getPrimaryKeys().isEmpty());
    }
}
