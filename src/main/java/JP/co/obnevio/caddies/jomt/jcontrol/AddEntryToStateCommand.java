/*
 * Adds a new named action to a UML state as its entry action. The state comes from setState or,
 * failing that, from the first selected figure of the current diagram if it is a state
 * presentation, and once found it is kept for later runs. A state that already has an entry action
 * is skipped unless force is set. Creation, naming, attachment, well-formedness checks and figure
 * resizing all happen inside one transaction when useTransaction is set, and every failure rolls
 * that transaction back.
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
 * エントリーアクションを追加するコマンド。
 */
public class AddEntryToStateCommand extends BaseCommand {

    /** The state. */
    private UState state;

    /** The action name. */
    private String actionName;

    /** The force. */
    private boolean force;

    /**
     * コンストラクタ。
     */
    public AddEntryToStateCommand(){
        super();
        actionName = "action";
        force = false;
    }

    /**
     * コマンドの実行を行なう。
     */
    @Override
	public void execute() {
        EntityStore doc;
        doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            // With no selection, a first element that is not a ModelRef, or a presentation that is
            // not a state, the command quietly returns without changes.
            if(state == null){
                Object selectedModels[] = AppContext.viewManager.getCurrentDiagramView().getSelectedModels();
                if(selectedModels == null || selectedModels.length == 0) return;
                if(!(selectedModels[0] instanceof ModelRef)) return;
                IUPresentation iupresentation = ((ModelRef)selectedModels[0]).getPresentation();
                if(!(iupresentation instanceof IStatePresentation)) return;
                state = (UState)((IStatePresentation)iupresentation).getModel();
            }
            // Example: entry already set and force false gives false || false, so nothing runs and
            // no transaction is opened.
            if(state.getEntry() == null || force) {

            try{
                if(useTransaction) doc.beginTransaction();
                SimpleAction simpleaction1 = new SimpleAction(doc);
                // The new action is owned by the state's namespace, not by the state itself;
                // SimpleState then links it as the entry.
                UAction uaction = simpleaction1.createAction(state.getNamespace());
                simpleaction1.setName(actionName);
                SimpleState simplestate1 = new SimpleState(doc, state);
                simplestate1.setEntry(uaction);
                // A semantic violation found here is shown under "uml" and the transaction is
                // aborted, leaving the model as it was.
                state.ensureWellFormed();
                uaction.ensureWellFormed();
                CreateFeatureCommand.resizePresentations(state);
                if(useTransaction) doc.commitTransaction();
            }
            catch(UMLSemanticsException umlsemanticsexception){
                MessageDialogs.showErrorMessage("uml", umlsemanticsexception.getMessage());
                if(useTransaction) doc.abortTransaction();
            }

            catch(BadTransactionException badtransactionexception){
                MessageDialogs.showException(badtransactionexception);
                if(useTransaction) doc.abortTransaction();
            }
            catch(Exception exception){
                // Aborting before rethrowing keeps the document consistent, and the outer catch
                // then reports the error.
                if(useTransaction) doc.abortTransaction();
                throw exception;
            }
            }
        }
        catch(Exception ex){
            MessageDialogs.showException(ex);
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
