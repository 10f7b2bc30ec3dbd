/*
 * Holds the shared flow for commands that create a state on a diagram. Callers set the diagram, an
 * optional container and the presentation, then call execute. execute fills a missing container
 * from the diagram's top state, then runs the subclass's createModel, the diagram addition and the
 * well-formedness check in one model transaction. The new state stays available through
 * getCreatedModel. After a successful interactive run, the current view starts in-place editing of
 * the new state's name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.BaseCommand;

/**
 * 状態を作るコマンド（複合状態、単純状態、終了状態）の基底クラスです。<br>
 * トランザクションの中で入れ物の複合状態（指定が無ければ図の状態機械のトップ）に
 * {@link #createModel(EntityStore)} で状態を作り、プレゼンテーションを図に加えます。
 * 失敗すればトランザクションを中止します。
 */
public abstract class CreateStateCommandBase<M extends UState, P extends IStatePresentation> extends BaseCommand {

    protected UDiagram diagram;

    /**
     * Composite state that receives the new state. When it is null at execute time, it is replaced
     * by the diagram's top state, and that value stays set on this command.
     */
    protected UCompositeState parentState;

    protected P presentation;

    /**
     * Result of the last execute. The transaction call gets a hook that sets it back to null, and
     * execute treats a non-null value as success.
     */
    protected M createdModel;

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setParentState(UCompositeState state) {
        this.parentState = state;
    }

    public void setPresentation(P presentation) {
        this.presentation = presentation;
    }

    public M getCreatedModel() {
        return createdModel;
    }

    /** Creates the state, named and in parentState, in the running transaction. */
    protected abstract M createModel(EntityStore doc) throws UMLSemanticsException;

    /** Gives the state the command's name, where there is one. */
    protected M named(M state) {
        // Null and empty names leave the state with the name it was created with.
        if (name != null && name.length() > 0) {
            state.setNameString(name);
        }
        return state;
    }

    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        if (parentState == null) {
            // Resolved before the transaction starts, so createModel can read parentState.
            parentState = CreatePseudoStateCommand.topStateOf(diagram);
        }
        // Model creation, diagram addition and the well-formedness check share one transaction.
        // The first lambda clears createdModel. This passes true as the third argument, where
        // CreateSubactivityCommand passes interactive.
        ModelTransaction.run(this, doc, true, () -> createdModel = null, () -> {
            SimpleUmlUtil.setEntityStore(doc);
            // The store is set first, so the Simple* helpers used by createModel and addToDiagram
            // work on this project's store.
            createdModel = createModel(doc);
            CreatePseudoStateCommand.addToDiagram(doc, diagram, presentation, createdModel);
            createdModel.ensureWellFormed();
        });
        // the new state's name is typed in place, as a new classifier's is
        JP.co.obnevio.caddies.jomt.jview.DiagramView view = AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentDiagramView();
        // Name editing starts only when a state was created, the command is interactive and a
        // diagram view is open.
        if (createdModel != null && interactive && view != null) {
            view.startNameEdit(presentation);
        }
    }
}
