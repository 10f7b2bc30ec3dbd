/*
 * Deletes model elements that nothing uses. Targets are elements other than the root or a diagram
 * that have a null getNamespace() and a non-null getNamespaceOwnership(). They must also have no
 * presentations and no client or supplier dependencies, and, if a namespace, no owned elements.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.Iterator;

/**
 * どこからも使われていないモデル要素を取り除くコマンドです。<br>
 * 所有者を持たず、図にも表示されず、依存関係も持たない要素のうち、ルートモデル以外のものが対象です。
 */
public class CorrectModelForUnusedModelCommand extends CorrectModelCommand {

    @Override
    protected int correct(EntityStore doc) {
        int count = 0;
        Object root = ERModelManager.getProjectModel(doc);
        for (Iterator i = entities(doc, UModelElement.class).iterator(); i.hasNext();) {
            UModelElement element = (UModelElement) i.next();
            // Skips the root, diagrams, elements that still have a namespace, and elements whose
            // getNamespaceOwnership() is null.
            if (element == root || element instanceof UDiagram || element.getNamespace() != null
                    || element.getNamespaceOwnership() == null) {
                continue;
            }
            // Every listed condition must hold; any presentation or dependency keeps the element.
            if (element.getPresentations().isEmpty() && element.getClientDependencys().isEmpty()
                    && element.getSupplierDependencys().isEmpty()
                    && (!(element instanceof UNamespace) || ((UNamespace) element).getOwnedElements().isEmpty())) {
                delete(doc, element);
                count++;
            }
        }
        return count;
    }
}
