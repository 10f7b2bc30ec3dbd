/*
 * Checks that the UML element implementations keep each relation at both ends. Setting one side of
 * a namespace, dependency, generalization, association, attribute type or tagged value makes the
 * other side see it. remove detaches an element from every relation it takes part in. Undo and
 * redo of an EntityStore transaction restore both ends together. classIn makes a named class
 * inside a package for the tests.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotypeImp;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValueImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;

import org.junit.jupiter.api.Test;

class UModelElementImpTest {

    private static UClassifierImp classIn(UPackageImp pkg, String name) {
        UClassifierImp c = new UClassifierImp();
        c.setNameString(name);
        pkg.addOwnedElement(c);
        return c;
    }

    @Test
    void eachRelationIsKeptAtBothEnds() {
        UPackageImp p1 = new UPackageImp();
        UPackageImp p2 = new UPackageImp();
        UClassifierImp a = classIn(p1, "A");
        UClassifierImp b = classIn(p1, "B");

        // an element has one namespace: moving it leaves the old one
        p2.addOwnedElement(a);
        assertSame(p2, a.getNamespace());
        assertFalse(p1.getOwnedElements().contains(a));
        assertTrue(p2.getOwnedElements().contains(a));

        UDependencyImp d = new UDependencyImp();
        // The dependency is joined from two sides: a through the dependency's own addClient, and b
        // through its addSupplierDependency. Each call must fill the opposite end as well.
        d.addClient(a);
        b.addSupplierDependency(d);
        assertTrue(a.getClientDependencys().contains(d));
        assertTrue(d.getSupplier().contains(b));

        UGeneralizationImp g = new UGeneralizationImp();
        g.setSubtype(a);
        // The generalization goes from subtype a to supertype b. isLoop answers differently by
        // direction: true when asked on b about a, false the other way.
        b.addSpecialization(g);
        assertTrue(a.getGeneralizations().contains(g));
        assertSame(b, g.getSupertype());
        assertTrue(b.isLoop(a));
        assertFalse(a.isLoop(b));

        UAssociationImp as = new UAssociationImp();
        UAssociationEndImp e1 = new UAssociationEndImp();
        UAssociationEndImp e2 = new UAssociationEndImp();
        // The ends join the association from opposite sides (addConnection and setAssociation) and
        // get their types from opposite sides too. Afterwards, a's opposite end is e2, the end
        // typed by b.
        as.addConnection(e1);
        e2.setAssociation(as);
        e1.setType(a);
        b.addAssociationEnd(e2);
        assertSame(as, e1.getAssociation());
        assertEquals(2, as.getConnections().size());
        assertTrue(a.getAssociationEnds().contains(e1));
        assertSame(b, e2.getType());
        assertEquals(e2, a.getOppositeAssociationEnds().get(0));

        UAttributeImp attr = new UAttributeImp();
        // The attribute is added before its type is set, so its owner, a, and b's list of features
        // typed by it are filled by separate calls.
        a.addStructuralFeature(attr);
        attr.setType(b);
        assertSame(a, attr.getOwner());
        assertTrue(b.getTypeInv().contains(attr));

        UTaggedValueImp tv = new UTaggedValueImp();
        tv.setNameString("type");
        a.addTaggedValue(tv);
        // getTaggedValue looks the value up by its name, here "type".
        assertSame(a, tv.getInvTaggedValue());
        assertSame(tv, a.getTaggedValue("type"));
    }

    @Test
    void removeDetachesTheElementAndWhatItOwns() {
        UPackageImp pkg = new UPackageImp();
        UClassifierImp a = classIn(pkg, "A");
        UClassifierImp b = classIn(pkg, "B");
        UAttributeImp attr = new UAttributeImp();
        a.addStructuralFeature(attr);
        attr.setType(b);
        UDependencyImp d = new UDependencyImp();
        d.addClient(b);
        d.addSupplier(a);
        UStereotypeImp st = new UStereotypeImp();
        a.addStereotype(st);
        UCommentImp note = new UCommentImp();
        note.addAnnotatedElement(a);
        UAssociationImp as = new UAssociationImp();
        UAssociationEndImp e1 = new UAssociationEndImp();
        UAssociationEndImp e2 = new UAssociationEndImp();
        as.addConnection(e1);
        as.addConnection(e2);
        e1.setType(a);
        e2.setType(b);

        // After removal, a is out of pkg, which keeps only B. Its attribute has no owner and
        // leaves b's typed list. a leaves the dependency as supplier while b stays client. The
        // stereotype and the comment drop it, and the association loses both ends, even e2, which
        // is typed by b.
        a.remove();

        assertNull(a.getNamespace());
        assertEquals(1, pkg.getOwnedElements().size());
        assertFalse(b.getTypeInv().contains(attr));
        assertNull(attr.getOwner());
        assertTrue(d.getSupplier().isEmpty());
        assertTrue(b.getClientDependencys().contains(d));
        assertTrue(st.getExtendedElements().isEmpty());
        assertTrue(note.getAnnotatedElement().isEmpty());
        assertTrue(b.getAssociationEnds().isEmpty());
        assertTrue(as.getConnections().isEmpty());
    }

    @Test
    void undoBringsBackBothEnds() {
        UPackageImp pkg = new UPackageImp();
        UClassifierImp a = new UClassifierImp();
        EntityStore store = new EntityStore();
        // The first committed transaction only puts pkg and a in the store, so undoing the second
        // one returns to a without a namespace or a name.
        store.beginTransaction();
        store.addEntity(pkg);
        store.addEntity(a);
        store.commitTransaction();

        store.beginTransaction();
        pkg.addOwnedElement(a);
        a.setNameString("A");
        store.commitTransaction();
        assertSame(pkg, a.getNamespace());

        // undo reverts the ownership at both ends and the name, which comes back blank; redo
        // brings back the namespace and the name together.
        store.undo();
        assertNull(a.getNamespace());
        assertTrue(pkg.getOwnedElements().isEmpty());
        assertEquals("", a.getNameString());

        store.redo();
        assertSame(pkg, a.getNamespace());
        assertEquals("A", a.getNameString());
    }
}
