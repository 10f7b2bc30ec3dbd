/*
 * Adds an internal transition to a UML state, with its text built from a trigger, a guard and an
 * action. The state is the one passed to setState or, otherwise, the model of the first selected
 * figure in the current diagram when that figure is a state presentation; once found it is kept.
 * There is no check for existing transitions, so each run adds another one. When useTransaction is
 * set, creation, naming, checks and resizing share one transaction, which is aborted on any
 * failure.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.BaseCommand;

/**
 * 内部遷移を追加するコマンド。
 */
public class AddInternalTransitionToStateCommand extends BaseCommand {

    /** The state. */
    private UState state;

    /** The action text. */
    private String actionText;

    /** The guard. */
    private String guard;

    /** The trigger. */
    private String trigger;

    /**
     * コンストラクタ。
     */
    public AddInternalTransitionToStateCommand(){
        super();
        // The three defaults make the text "trigger [guard] / action" until the setters change
        // them.
        trigger = "trigger";
        guard = "guard";
        actionText = "action";
    }

    /**
     * コマンドの実行を行なう。
     */
    @Override
	public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            // With no usable selection, the method returns before a transaction starts.
            if(state == null){
                final Object selectedModels[] = AppContext.viewManager.getCurrentDiagramView().getSelectedModels();
                if(selectedModels == null || selectedModels.length == 0) return;
                if(!(selectedModels[0] instanceof ModelRef)) return;
                final IUPresentation iupresentation = ((ModelRef)selectedModels[0]).getPresentation();
                if(!(iupresentation instanceof IStatePresentation)) return;
                state = (UState)((IStatePresentation)iupresentation).getModel();
            }
            try{
                if(useTransaction) doc.beginTransaction();
                final SimpleTransition simpletransition = new SimpleTransition(doc);
                // The transition is created on the state itself, which makes it internal to that
                // state.
                final UTransition utransition = simpletransition.createTransition(state);
                // Example: trigger "click", guard "x>0" and action "run" produce the name "click
                // [x>0] / run"; the parts are joined as given, with no parsing or escaping.
                simpletransition.setName(trigger + " [" + guard + "] / " + actionText);
                // Both elements are checked before commit; a UMLSemanticsException is shown under
                // "uml" and undoes the new transition.
                state.ensureWellFormed();
                utransition.ensureWellFormed();
                // Runs inside the transaction, so a failure while resizing also rolls back the
                // transition.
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
                if(useTransaction) doc.abortTransaction();
                // Other failures abort first and then go to the outer catch, which shows them.
                throw exception;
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
     * Sets the action text.
     *
     * @param s
     *            アクションテキスト
     */
    public void setActionText(String s) {
        actionText = s;
    }

    /**
     * Sets the guard.
     *
     * @param s
     *            ガード
     */
    public void setGuard(String s) {
        guard = s;
    }

    /**
     * Sets the trigger.
     *
     * @param s
     *            トリガ
     */
    public void setTrigger(String s) {
        trigger = s;
    }

}
