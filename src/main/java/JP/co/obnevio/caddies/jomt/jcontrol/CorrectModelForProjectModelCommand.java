/*
 * Names the project root model after the store's project name when the root's name is null or
 * empty, returning 1 then and 0 otherwise.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * プロジェクトのルートモデルを直すコマンドです。名前の無いルートモデルにプロジェクト名を与えます。
 */
public class CorrectModelForProjectModelCommand extends CorrectModelCommand {

    @Override
    protected int correct(EntityStore doc) {
        UModelElement root = (UModelElement) ERModelManager.getProjectModel(doc);
        if (root == null) {
            return 0;
        }
        String name = root.getNameString();
        // An existing name is never replaced, and a null project name leaves the root unnamed.
        if ((name == null || name.length() == 0) && doc.getProjectName() != null) {
            root.setNameString(doc.getProjectName());
            return 1;
        }
        return 0;
    }
}
