/*
 * Moves to the project root model each model element whose namespace is null or missing from the
 * store, counting one per moved element.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.Iterator;

/**
 * 名前空間を失ったモデル要素を、プロジェクトのルートモデルに移すコマンドです。
 */
public class CorrectModelForInvalidNamespaceCommand extends CorrectModelCommand {

    @Override
    protected int correct(EntityStore doc) {
        int count = 0;
        UNamespace root = (UNamespace) ERModelManager.getProjectModel(doc);
        // Without a root model there is nowhere to move elements, so nothing is changed.
        if (root == null) {
            return 0;
        }
        for (Iterator i = entities(doc, UModelElement.class).iterator(); i.hasNext();) {
            UModelElement element = (UModelElement) i.next();
            // Skipped: the root itself, diagrams, and elements whose getNamespaceOwnership() is
            // null.
            if (element == root || element instanceof UDiagram || element.getNamespaceOwnership() == null) {
                continue;
            }
            UNamespace namespace = element.getNamespace();
            if (namespace == null || !exists(doc, namespace)) {
                // Adding the element to the root's owned elements is what gives it its new owner.
                root.addOwnedElement(element);
                count++;
            }
        }
        return count;
    }
}
