/*
 * Attaches a new named action to a UML state as its do-activity. The target is the state given to
 * setState or, if none was given, the model of the first selected figure in the current diagram
 * when that figure is a state presentation. A state found this way stays in the field, so later
 * runs reuse it. Unless force is set, a state that already has a do-activity is left unchanged.
 * When useTransaction is set, the change runs in one document transaction.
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

public class AddDoToStateCommand extends BaseCommand {
    /**
     * Null until setState is called or the first run takes it from the selection; it is never
     * cleared afterwards.
     */
    private UState state;
    private String actionName;
    private boolean force;
    public AddDoToStateCommand() {
        super();
        this.actionName = "action";
        this.force = false;
    }

    @Override
	public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            if (state == null) {
                Object[] selectedModels = AppContext.viewManager.getCurrentDiagramView().getSelectedModels();
                // Only the first selected element is looked at; other selected elements are
                // ignored.
                if (selectedModels == null || selectedModels.length == 0)
                    return;
                if (!(selectedModels[0] instanceof ModelRef))
                    return;
                IUPresentation presentation = ((ModelRef)selectedModels[0]).getPresentation();
                if (!(presentation instanceof IStatePresentation))
                    return;
                state = (UState)((IStatePresentation)presentation).getModel();
            }
            // With force false and an existing do-activity, the method returns before any
            // transaction begins, so the document is not touched.
            if (state.getDoActivity() != null && !force)
                return;
            try {
                if (useTransaction) doc.beginTransaction();
                SimpleAction simpleaction = new SimpleAction(doc);
                // The action is created in the state's namespace, named, and then set as the
                // do-activity through a SimpleState wrapper over the same state.
                UAction action = simpleaction.createAction(state.getNamespace());
                simpleaction.setName(actionName);
                SimpleState simplestate = new SimpleState(doc, state);
                simplestate.setDoActivity(action);
                // Either check may throw UMLSemanticsException, which is shown as an error under
                // "uml" and rolls back the whole change.
                state.ensureWellFormed();
                action.ensureWellFormed();
                CreateFeatureCommand.resizePresentations(state);
                if (useTransaction) doc.commitTransaction();
            } catch (UMLSemanticsException ex) {
                MessageDialogs.showErrorMessage("uml", ex.getMessage());
                if (useTransaction) doc.abortTransaction();
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                if (useTransaction) doc.abortTransaction();
            } catch (Exception ex) {
                if (useTransaction) doc.abortTransaction();
                // Other failures are aborted first and then rethrown, so the outer handler shows
                // them after the rollback.
                throw ex;
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    public void setState(UState state_) {
        state = state_;
    }

    public void setActionName(String s) {
        actionName = s;
    }

    public void setForce(boolean flag) {
        force = flag;
    }
}
