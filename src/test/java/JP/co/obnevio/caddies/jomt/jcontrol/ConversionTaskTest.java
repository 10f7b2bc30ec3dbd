/*
 * Builds a small model in an EntityStore, two classes with an attribute, an association and a
 * generalization between them, then runs ConversionTask into a second package. convertElements
 * returns a map from each original to its copy, and convertRelations takes that map to draw the
 * relations again between the copies, so it runs after and with it. The assertions read the copies
 * through the map and check that the original parent keeps only its own association end.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;

import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The conversion the ER/UML and requirement commands run: each classifier gets a copy in the
 * target namespace with its attributes, and the relations between converted classifiers are drawn
 * again between their copies (not between the originals).
 */
class ConversionTaskTest {

    @Test
    void copiesClassifiersAttributesAndTheRelationsBetweenThem() {
        EntityStore store = new EntityStore();
        // Model building and both conversion steps run in one transaction, committed before any
        // check.
        store.beginTransaction();
        UPackageImp source = pkg(store, "source");
        UPackageImp target = pkg(store, "target");
        UClassifier parent = ClassifierFactory.createClass(store, source, "Parent");
        UClassifier child = ClassifierFactory.createClass(store, source, "Child");
        new SimpleAttribute(store).createAttribute(parent, null, "id");
        // parent comes first in the array; the copy's association is expected to keep the parent's
        // copy as its first connection.
        new SimpleAssociation(store).createAssociation(new UClassifier[] {parent, child});
        // child is the subtype and parent the supertype, matching the getSupertype check on the
        // copy below.
        new SimpleGeneralization(store).createGeneralization(child, parent);

        ConversionTask task = new ConversionTask(store, target, false);
        // The raw Map is keyed by each original classifier and gives its copy.
        Map map = task.convertElements(Arrays.asList(parent, child));
        task.convertRelations(map);
        store.commitTransaction();

        UClassifier parentCopy = (UClassifier) map.get(parent);
        UClassifier childCopy = (UClassifier) map.get(child);
        assertNotSame(parent, parentCopy);
        assertSame(target, parentCopy.getNamespace());
        assertEquals("Parent", parentCopy.getNameString());
        // One structural feature on the copy: the id attribute came along.
        assertEquals(1, parentCopy.getStructuralFeatures().size());
        // One association end on the child's copy shows the association was drawn once between the
        // copies.
        assertEquals(1, childCopy.getAssociationEnds().size());
        UAssociation association = ((UAssociationEnd) childCopy.getAssociationEnds().get(0)).getAssociation();
        assertSame(parentCopy, ((UAssociationEnd) association.getConnections().get(0)).getType());
        assertEquals(1, childCopy.getGeneralizations().size());
        assertSame(parentCopy, ((UGeneralization) childCopy.getGeneralizations().get(0)).getSupertype());
        // The original parent still has exactly one end, so the conversion added none to the
        // originals.
        assertEquals(1, parent.getAssociationEnds().size());
    }

    /**
     * Creates a named package in the store with no owner.
     */
    private static UPackageImp pkg(EntityStore store, String name) {
        UPackageImp p = new UPackageImp();
        store.addEntity(p);
        p.setNameString(name);
        return p;
    }
}
