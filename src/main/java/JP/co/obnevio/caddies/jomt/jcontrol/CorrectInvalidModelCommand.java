package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Iterator;

/**
 * 規則に反するモデル要素を直すコマンドです。<br>
 * 整合性の検査に通らず、図にも表示されていない要素を取り除きます。
 */
public class CorrectInvalidModelCommand extends CorrectModelCommand {

    @Override
    protected int correct(EntityStore doc) {
        int count = 0;
        Object root = ERModelManager.getProjectModel(doc);
        for (Iterator i = entities(doc, UModelElement.class).iterator(); i.hasNext();) {
            UModelElement element = (UModelElement) i.next();
            if (element == root || !exists(doc, element)) {
                continue;
            }
            try {
                element.ensureWellFormed();
            } catch (UMLSemanticsException e) {
                if (element.getPresentations().isEmpty()) {
                    delete(doc, element);
                    count++;
                }
            }
        }
        return count;
    }
}
