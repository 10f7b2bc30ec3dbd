package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.Iterator;
import java.util.List;

/**
 * Decides which model elements the HTML documentation leaves out. An element that it leaves out
 * gets no class page and no link area on a diagram picture.
 */
public class ModelElementChecker {

    private ModelElementChecker() {
    }

    /**
     * Whether the element belongs to the ER model, which the documentation of the UML model does
     * not cover.
     *
     * @param element the element
     * @return true if it lies in the ER model
     */
    public static boolean isExcludedElement(UModelElement element) {
        // Looked up from the current store on every call. Without an ER model, nothing is
        // excluded.
        UModelElement erModel = ERModelManager.getERModel(ERModelManager.getEntityStore());
        if (erModel == null || element == null) {
            return false;
        }
        // Walks up the namespaces, so the ER model itself and anything nested in it at any depth
        // count.
        for (UModelElement e = element; e != null; e = e.getNamespace()) {
            if (e == erModel) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the element is of a kind that has no class page: use cases, actors, nodes,
     * components, artifacts and data types.
     *
     * @param element the element
     * @return true if the documentation ignores it
     */
    public static boolean isIgnoredElement(UModelElement element) {
        // instanceof is false for null, so a null element falls through and gives false.
        if (element instanceof UUseCase || element instanceof UNode || element instanceof UComponent
                || element instanceof UArtifact || element instanceof UDataType) {
            return true;
        }
        // An actor is recognised only by a stereotype named exactly "actor", matched
        // case-sensitively.
        List stereotypes = element == null ? null : element.getStereotypes();
        for (Iterator i = stereotypes == null ? null : stereotypes.iterator(); i != null && i.hasNext();) {
            if ("actor".equals(((UStereotype) i.next()).getNameString())) {
                return true;
            }
        }
        return false;
    }
}
