package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The diagrams of a model by their full names, as the import of a template compares them before
 * and after, to find the diagram that the import added.
 */
public class TemplateUtil {

    private TemplateUtil() {
    }

    /** The diagrams of the type that the model holds, at any depth, by their full names. */
    public static Map getDiagramMap(UNamespace model, String diagramType) {
        Map result = new LinkedHashMap();
        if (model == null) {
            return result;
        }
        for (Iterator it = model.getAllOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UDiagram && ((UDiagram) o).getDiagramType().equals(diagramType)) {
                result.put(((UDiagram) o).getFullName(), o);
            }
        }
        return result;
    }

    /** The first diagram of the type in the model of the root (a template's), or null. */
    public static UDiagram findDiagram(EntityRoot root, String diagramType) {
        Iterator it = getDiagramMap(ERModelManager.getModel(root), diagramType).values().iterator();
        return it.hasNext() ? (UDiagram) it.next() : null;
    }

    /** Renames the diagram "name_2", "name_3", ... while its full name is among the map's keys. */
    public static void makeUniqueName(UDiagram diagram, Map diagrams) {
        String name = diagram.getNameString();
        for (int i = 2; diagrams.containsKey(diagram.getFullName()); i++) {
            diagram.setNameString(name + "_" + i);
        }
    }
}
