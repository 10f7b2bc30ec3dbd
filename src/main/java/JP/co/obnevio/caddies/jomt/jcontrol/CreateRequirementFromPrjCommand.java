/*
 * Creates a requirement under a namespace inside a reporting transaction. Subclasses choose where
 * it goes (getOwnerNamespace) and what else is added (addRows). On failure the reset lambda clears
 * the classifier.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.BaseCommand;

/**
 * 選ばれたパッケージ（や要求）の下に要求を作るコマンドです。<br>
 * 作る先は setNamespace で与えるか、無ければ getOwnerNamespace（既定ではプロジェクトツリーで選ばれた
 * 名前空間）が決めます。失敗すればトランザクションを取り消し、モデルは元のままです。
 */
public class CreateRequirementFromPrjCommand extends BaseCommand {

    /** 作る先 */
    private UNamespace namespace;

    /** 作った要求 */
    private UClassifier classifier;

    public void setNamespace(UNamespace namespace) {
        this.namespace = namespace;
    }

    public UClassifier getClassifier() {
        return classifier;
    }

    @Override
    public void execute() {
        // A namespace set up front overrides the selection lookup.
        UNamespace owner = namespace != null ? namespace : getOwnerNamespace();
        // With no target, the command ends with state 1 before the store is read.
        if (owner == null) {
            setEndState(1);
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        ModelTransaction.runReporting(this, doc, () -> classifier = null, () -> {
            classifier = ClassifierFactory.createRequirement(doc, owner, name);
            // Rows are added in the same transaction as the requirement, so a failure in them
            // undoes the requirement too.
            addRows(doc, classifier);
        });
    }

    /** Gives the new requirement its rows in requirement tables; none from the project tree. */
    protected void addRows(EntityStore doc, UClassifier requirement) {
    }

    /** @return 作る先（既定ではプロジェクトツリーで選ばれた名前空間） */
    protected UNamespace getOwnerNamespace() {
        UModelElement selected = AppContext.SelectionAccess.getSelectedModel();
        // A selected element that is not a namespace counts as no selection.
        return selected instanceof UNamespace ? (UNamespace) selected : null;
    }
}
