/*
 * Gives the object flow state's classifier-in-state a single new state named "state" inside one
 * document transaction. The target comes from the objectFlowState field, or else from the first
 * selected diagram element, and nothing happens if that classifier-in-state already has a state.
 * The new state and the classifier-in-state are linked in both directions before the commit. UML
 * rule failures show an error dialog and other errors a general dialog, and every failure after
 * the transaction has begun aborts it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleState;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.BaseCommand;

/**
 * オブジェクトフロー状態への状態追加用コマンド<br>
 *
 */
public class AddStateToObjectFlowStateCommand extends BaseCommand {

    /**
     * Filled in from the current selection on the first run and then kept, so a later execute on
     * the same instance reuses it and ignores the selection.
     */
    private UObjectFlowState objectFlowState;

    /*======================================================================*/
    /**
     * コマンドを実行します。<br>
     *
     *
     */
    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            if (objectFlowState == null) {
                // Only the first element of the selection is used, so one object flow state is
                // handled for each run.
                Object[] selections = AppContext.viewManager.getCurrentDiagramView().getSelectedModels();
                if (selections == null || selections.length == 0) {
                    return;
                }
                if (selections[0] instanceof ModelRef == false) {
                    return;
                }
                IUPresentation pre = ((ModelRef) selections[0]).getPresentation();
                if (pre instanceof IObjectFlowStatePresentation == false) {
                    return;
                }
                objectFlowState = (UObjectFlowState) ((IObjectFlowStatePresentation) pre).getModel();
            }

            // The getType result is used without a null check, so the object flow state must
            // already have a classifier-in-state type.
            UClassifierInState inState = objectFlowState.getType();
            //既に追加済みの場合は、何もしない。
            if (!inState.getInStates().isEmpty()) {
                return;
            }
            try {
                //コマンド開始
                doc.beginTransaction();

                // SimpleState works on the same document, so the created state belongs to the open
                // transaction.
                SimpleState model = new SimpleState(doc);
                UState state = model.createState("state");
                //逆方向ナビゲーション設定(状態 to 状態)
                EntityStore.recordChange(state);
                state.addInStateInv(inState);

                //クラス状態側に状態追加
                EntityStore.recordChange(inState);
                inState.addInState(state);
                // Copies the name of the new state onto its SimpleState wrapper, which keeps the
                // two in agreement.
                model.setName(state.getName().getName());

                // Runs inside the transaction so that a rule violation raised here can still be
                // rolled back by the catch below.
                state.ensureWellFormed();

                doc.commitTransaction();
            } catch (UMLSemanticsException usex) {
                MessageDialogs.showErrorMessage("uml", usex.getMessage());
                doc.abortTransaction();
                return;
            } catch (BadTransactionException bex) {
                MessageDialogs.showException(bex);
                doc.abortTransaction();
                return;
            } catch (Exception ex) {
                doc.abortTransaction();
                throw ex;
            }

        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
}
