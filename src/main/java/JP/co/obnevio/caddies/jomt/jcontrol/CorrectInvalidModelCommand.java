/*
 * Checks each model element except the project root with ensureWellFormed. An element that fails
 * first loses any dependency links on its side that the dependency no longer mirrors, and is then
 * checked again. If it still fails and has no presentations, it is deleted. The count adds one per
 * dropped link and one per deletion.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 規則に反するモデル要素を直すコマンドです。<br>
 * 要素を失った依存への参照を外し、それでも整合性の検査に通らず、図にも表示されていない要素を
 * 取り除きます。
 */
public class CorrectInvalidModelCommand extends CorrectModelCommand {

    @Override
    protected int correct(EntityStore doc) {
        int count = 0;
        Object root = ERModelManager.getProjectModel(doc);
        for (Iterator i = entities(doc, UModelElement.class).iterator(); i.hasNext();) {
            UModelElement element = (UModelElement) i.next();
            // Skips the root and any element that an earlier deletion in this loop already took
            // out of the store, since the list is a copy.
            if (element == root || !exists(doc, element)) {
                continue;
            }
            try {
                element.ensureWellFormed();
            } catch (UMLSemanticsException e) {
                count += dropLostDependencies(element);
                // An element still shown on a diagram is kept even if it stays ill formed.
                if (!isWellFormed(element) && element.getPresentations().isEmpty()) {
                    delete(doc, element);
                    count++;
                }
            }
        }
        return count;
    }

    /** 要素をもう client や supplier としない依存の、要素の側の参照を外します。 */
    private int dropLostDependencies(UModelElement element) {
        int count = 0;
        // Iterates copies because removing a dependency changes the element's own list.
        for (Iterator i = new ArrayList(element.getClientDependencys()).iterator(); i.hasNext();) {
            UDependency dependency = (UDependency) i.next();
            // The link counts as lost when the dependency's client list no longer holds this
            // element; only the element's reference is removed, and the dependency stays.
            if (!dependency.getClient().contains(element)) {
                element.removeClientDependency(dependency);
                count++;
            }
        }
        for (Iterator i = new ArrayList(element.getSupplierDependencys()).iterator(); i.hasNext();) {
            UDependency dependency = (UDependency) i.next();
            if (!dependency.getSupplier().contains(element)) {
                element.removeSupplierDependency(dependency);
                count++;
            }
        }
        return count;
    }

    /**
     * True when ensureWellFormed throws no UMLSemanticsException; other exceptions pass through to
     * the caller.
     */
    private boolean isWellFormed(UModelElement element) {
        try {
            element.ensureWellFormed();
            return true;
        } catch (UMLSemanticsException e) {
            return false;
        }
    }
}
