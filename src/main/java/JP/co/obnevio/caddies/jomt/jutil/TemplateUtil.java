package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The diagrams of a model by their full names, as the import of a template compares them before
 * and after, to find the diagram that the import added.
 */
public class TemplateUtil {

    private TemplateUtil() {
    }

    /** The diagrams of the type that the model holds, at any depth, by their full names. */
    public static Map getDiagramMap(UNamespace model, String diagramType) {
        // Insertion order is kept, so findDiagram returns the first diagram in owned-element
        // order.
        Map result = new LinkedHashMap();
        if (model == null) {
            return result;
        }
        for (Iterator it = model.getAllOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            // Diagrams with the same full name overwrite each other, and the last one stays.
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

    /**
     * Makes the template ready to be merged by id into the project: the template's diagram and
     * its presentations (the map holds the template's elements by id) whose ids the project
     * already holds take new ids, so that the diagram is added and not merged with one imported
     * before; the model elements keep theirs and are merged. The map follows. SimpleUML is set to
     * the template's store for the steps after this one.
     */
    public static void prepareImport(Project project, Map templateMap, JomtEntityStore templateStore,
            UModel srcModel, UDiagram srcDiagram) {
        Map projectIds = ERModelManager.createIdMap(project.doc.getEntityRoot());
        // Iterates over a copy because the loop removes and puts entries in the map.
        for (Iterator it = new ArrayList(templateMap.values()).iterator(); it.hasNext();) {
            Object o = it.next();
            String id = o instanceof UElement ? ((UElement) o).getId()
                    : o instanceof IUPresentation ? ((IUPresentation) o).getId() : null;
            boolean ofDiagram = o == srcDiagram
                    || (o instanceof IUPresentation && ((IUPresentation) o).getDiagram() == srcDiagram);
            // Elements outside the diagram, and ids the project does not hold, keep their ids.
            if (!ofDiagram || id == null || !projectIds.containsKey(id)) {
                continue;
            }
            String newId = UUID.randomUUID().toString();
            if (o instanceof UElement) {
                ((UElement) o).setId(newId);
            } else {
                ((IUPresentation) o).setId(newId);
            }
            // The map stays keyed by each element's current id.
            templateMap.remove(id);
            templateMap.put(newId, o);
        }
        // Set after the ids change; the steps that follow, such as prepareRoot, rely on it.
        SimpleUmlUtil.setEntityStore(templateStore);
    }

    /**
     * Drops the tagged values of the template's model (project settings such as its reference
     * projects), which are not taken into the project; SimpleUML must be set to its store.
     */
    public static void prepareRoot(EntityRoot root) {
        UModel model = ERModelManager.getRootModelOf(root);
        if (model != null) {
            ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(model)).removeAllTaggedValues();
        }
    }

    /** Renames the diagram "name_2", "name_3", ... while its full name is among the map's keys. */
    public static void makeUniqueName(UDiagram diagram, Map diagrams) {
        String name = diagram.getNameString();
        // Each try starts from the original name, giving "name_2" and then "name_3", never
        // "name_2_3"; it loops until the full name is free.
        for (int i = 2; diagrams.containsKey(diagram.getFullName()); i++) {
            diagram.setNameString(name + "_" + i);
        }
    }
}
