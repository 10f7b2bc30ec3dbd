package JP.co.obnevio.caddies.jomt.jutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;

import java.util.Map;

import org.junit.jupiter.api.Test;

class TemplateUtilTest {

    private final EntityStore store = new EntityStore();

    private UDiagram diagram(UModel owner, String name, String type) {
        UDiagramImp d = new UDiagramImp();
        store.addEntity(d);
        d.setDiagramType(type);
        d.setNameString(name);
        owner.addOwnedElement(d);
        return d;
    }

    @Test
    void anImportedDiagramIsRenamedApartSoTheImportFindsIt() {
        store.beginTransaction();
        UModel root = new SimpleModel(store).createRootModel();
        diagram(root, "map", "MindMap");
        diagram(root, "classes", "ClassDiagram");
        Map before = TemplateUtil.getDiagramMap(root, "MindMap");
        assertEquals(1, before.size());

        UDiagram imported = diagram(root, "map", "MindMap");
        TemplateUtil.makeUniqueName(imported, before);
        assertEquals("map_2", imported.getNameString());
        Map after = TemplateUtil.getDiagramMap(root, "MindMap");
        assertEquals(2, after.size());
        assertSame(imported, after.get(imported.getFullName()));
    }
}
