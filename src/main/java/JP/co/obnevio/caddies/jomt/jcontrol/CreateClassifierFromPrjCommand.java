/*
 * Creates a classifier under the namespace selected in the project tree. execute reads the
 * selection and stops early unless it is a namespace. Otherwise it runs createClassifier and then
 * the stereotype and tagged-value step inside one reporting transaction on the current project's
 * store. Subclasses change only createClassifier.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.BaseCommand;

/**
 * プロジェクトツリーで選ばれた名前空間の下に分類子を作るコマンドです。<br>
 * 何を作るかは createClassifier（既定ではクラス）が決めます。失敗すればトランザクションを取り消し、
 * モデルは元のままです。
 */
public class CreateClassifierFromPrjCommand extends BaseCommand {

    /** 作った分類子 */
    protected UClassifier created;

    /** データストアを作っている時 true */
    private boolean dataStoreMode;

    public void setDataStoreMode(boolean flag) {
        dataStoreMode = flag;
    }

    public boolean isDataStoreMode() {
        return dataStoreMode;
    }

    public UClassifier getCreatedClassifier() {
        return created;
    }

    @Override
    public void execute() {
        UModelElement selected = AppContext.SelectionAccess.getSelectedModel();
        // A null selection also fails instanceof, so no selection and non-namespaces both end with
        // state 1, and no transaction is opened.
        if (!(selected instanceof UNamespace)) {
            setEndState(1);
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        // runReporting receives a callback that clears created, next to the work callback.
        ModelTransaction.runReporting(this, doc, () -> created = null, () -> {
            created = createClassifier(doc, (UNamespace) selected);
            // This runs after creation so it works on the new classifier, and it stays inside the
            // same transaction.
            JomtUtilities.compareStereotypeAndsetTagValue(created);
        });
    }

    /** @return 名前空間の下に作った分類子（既定ではクラス） */
    protected UClassifier createClassifier(EntityStore store, UNamespace namespace) {
        // Subclasses override this to make other kinds; the base passes null as the factory's
        // third argument.
        return ClassifierFactory.createClass(store, namespace, null);
    }
}
