/*
 * Resizes activation shapes when a return message is dragged. The targets and the movement come
 * from MoveCommand; with no targets set, the current diagram view's selection is used. With no
 * selection or no movement, nothing happens. Inside one transaction on the current project's
 * entity store, each selected activation receives only the vertical component, movement.y, and
 * other selected shapes are skipped.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * 戻りメッセージを移動する Command クラス。
 */
public class MoveReturnMessageCommand extends MoveCommand {

    /**
     * コンストラクタ。
     */
    public MoveReturnMessageCommand() {
    }

    /**
     * 実行します。
     */
    @Override
    public void execute() {
        try {
            //インスタンスへの参照確保
            EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
            // Without an open document there is nothing to change, so no transaction is begun.
            if (doc == null) {
                return;
            }
            if (targets == null) {
                DiagramView activeView = AppContext.viewManager
                        .getCurrentDiagramView();
                if (activeView != null) {
                    targets = activeView.getSelectedPresentations();
                }
            }
            // This check also covers the case where the fallback found no current view and targets
            // is still null.
            if ((targets == null) || (targets.length == 0)) {
                return;
            }
            if (movement == null) {
                return;
            }
            try {
                //Transaction開始。
                doc.beginTransaction();

                //selectedからActivationをさがす
                //RetrunMessageは、Activationを必要とするので、
                //Activationもサイズ変更の対象になる。
                for (int i = 0; i < targets.length; i++) {
                    IUPresentation alpha = targets[i];
                    if (alpha instanceof IActivationPresentation) {
                        ((IActivationPresentation) alpha).resizeByMovingReturnMsg(movement.y);
                    }
                }
                doc.commitTransaction();
           } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                doc.abortTransaction();
            } catch (Exception ex) {
                doc.abortTransaction();
                // Other exceptions abort the transaction and are rethrown, so the outer catch
                // shows them in a single dialog.
                throw ex;
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
}
