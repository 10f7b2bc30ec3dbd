package JP.co.obnevio.caddies.jomt.jutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.CustomProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import org.junit.jupiter.api.Test;

class JomtUtilitiesTest {

    @Test
    void customPropertyDefaultsGoOnlyToElementsOfTheTargetKindAndStereotype() {
        EntityStore store = new EntityStore();
        store.beginTransaction();
        SimpleUmlUtil.setEntityStore(store);
        UModel root = new SimpleModel(store).createRootModel();
        UClassifier entity = new SimpleClassifier(store).createClassifier(root, "A");
        new SimpleModelElement(store, entity).addStereotype("entity");
        UClassifier plain = new SimpleClassifier(store).createClassifier(root, "B");
        CustomProperty defs = new CustomProperty("no such file");
        defs.put("tag.owner.name", "owner");
        defs.put("tag.owner.target", "Classifier");
        defs.put("tag.owner.stereotype", "entity");
        defs.put("tag.owner.defaultvalue", "sales");
        CustomProperty.instance = defs;
        try {
            JomtUtilities.compareStereotypeAndsetTagValue(entity);
            JomtUtilities.compareStereotypeAndsetTagValue(plain);
        } finally {
            CustomProperty.instance = null;
        }
        assertEquals("sales", SimpleModelElement.getTaggedValue(entity, "owner").getValue().getBody());
        assertNull(SimpleModelElement.getTaggedValue(plain, "owner"));
    }
}
