/*
 * Adds a new named action to a UML state as its exit action. The state comes from setState or from
 * the first selected figure of the current diagram when that figure is a state presentation, and
 * it is kept in the field once found. If the state already has an exit action and force is not
 * set, nothing happens. Otherwise an action is created in the state's namespace, named, linked as
 * the exit action, checked and the figures resized, all inside one transaction when useTransaction
 * is set. Any failure aborts the transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleState;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.BaseCommand;

/**
 * 退出アクションを追加するコマンド。
 */
public class AddExitToStateCommand extends BaseCommand {

    /** The state. */
    private UState state;

    /** The action name. */
    private String actionName;

    /** The force. */
    private boolean force;

    /**
     * コンストラクタ。
     */
    public AddExitToStateCommand(){
        super();
        actionName = "action";
        force = false;
    }

    /**
     * コマンドの実行を行なう。
     */
    @Override
	public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            // The selection is only read when no state has been set; otherwise it is ignored.
            if(state == null){
                Object selectedModels[] = AppContext.viewManager.getCurrentDiagramView().getSelectedModels();
                if(selectedModels == null || selectedModels.length == 0) return;
                if(!(selectedModels[0] instanceof ModelRef)) return;
                IUPresentation iupresentation = ((ModelRef)selectedModels[0]).getPresentation();
                if(!(iupresentation instanceof IStatePresentation)) return;
                state = (UState)((IStatePresentation)iupresentation).getModel();
            }
            // Example: no exit action (null) with force false gives true || false, so a new action
            // is added.
            if(state.getExit() == null || force) {

            try{
                if(useTransaction) doc.beginTransaction();
                SimpleAction simpleaction = new SimpleAction(doc);
                // The action belongs to the state's namespace; SimpleState only creates the link
                // from the state to it.
                UAction uaction = simpleaction.createAction(state.getNamespace());
                simpleaction.setName(actionName);
                SimpleState simplestate = new SimpleState(doc, state);
                simplestate.setExit(uaction);
                // Checks run before the resize and commit, so a UMLSemanticsException stops the
                // change before it is committed.
                state.ensureWellFormed();
                uaction.ensureWellFormed();
                CreateFeatureCommand.resizePresentations(state);
                if(useTransaction) doc.commitTransaction();
            }
            catch(UMLSemanticsException umlsemanticsexception1){
                // Semantic errors are shown as a "uml" error message rather than as a stack trace.
                MessageDialogs.showErrorMessage("uml", umlsemanticsexception1.getMessage());
                if(useTransaction) doc.abortTransaction();
            }

            catch(BadTransactionException badtransactionexception1){
                MessageDialogs.showException(badtransactionexception1);
                if(useTransaction) doc.abortTransaction();
            }
            catch(Exception exception1){
                if(useTransaction) doc.abortTransaction();
                // Rethrown after the abort so the outer catch can show it.
                throw exception1;
            }
            }
        }
        catch(Exception e){
            MessageDialogs.showException(e);
        }
    }

    /**
     * Sets the state.
     *
     * @param s
     *            状態
     */
    public void setState(UState s) {
        state = s;
    }

    /**
     * Sets the action name.
     *
     * @param s
     *            アクション名
     */
    public void setActionName(String s) {
        actionName = s;
    }

    /**
     * Sets the force.
     *
     * @param b
     *            強制追加指定
     */
    public void setForce(boolean b) {
        force = b;
    }

}
