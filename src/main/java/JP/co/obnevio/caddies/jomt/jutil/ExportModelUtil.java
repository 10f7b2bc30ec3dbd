package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Iterator;

/**
 * The steps that make a diagram of a project ready to be written as a template file of its own:
 * the diagram stands directly under the model and keeps no tagged values.
 */
public class ExportModelUtil {

    private ExportModelUtil() {
    }

    /** The first diagram of the type in the entity root; null for none. */
    public static UDiagram findDiagramByType(EntityRoot root, String diagramType) {
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object o = it.next();
            // The first match in entity iteration order wins.
            if (o instanceof UDiagram && ((UDiagram) o).getDiagramType().equals(diagramType)) {
                return (UDiagram) o;
            }
        }
        return null;
    }

    /** True when there is a diagram and it does not stand directly under the model. */
    public static boolean needsMoveToModel(UModelElement model, UDiagram diagram) {
        // The namespace is compared by identity. A diagram under another package, or with no
        // namespace, needs the move.
        return diagram != null && model != null && diagram.getNamespace() != model;
    }

    /**
     * Removes the tagged values of the diagram (the SimpleUML store must be set to the diagram's
     * store); the caller removes those of the model.
     */
    public static void prepareForExport(UPackage model, UDiagram diagram) {
        // A null diagram does nothing. The cast expects the SimpleUML wrapper of a diagram to be a
        // SimpleModelElement.
        if (diagram != null) {
            ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(diagram)).removeAllTaggedValues();
        }
    }
}
