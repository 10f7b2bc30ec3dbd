package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.BaseCommand;

/**
 * 状態図に単純状態を作るコマンドです(CreateSimpleStateMode)。<br>
 * トランザクションの中で入れ物の複合状態（指定が無ければ図の状態機械のトップ）に作り、
 * プレゼンテーションを図に加えます。失敗すればトランザクションを中止します。
 */
public class CreateSimpleStateCommand extends BaseCommand {

    protected UDiagram diagram;

    protected UCompositeState parentState;

    protected ISimpleStatePresentation presentation;

    protected UState createdModel;

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setParentState(UCompositeState state) {
        this.parentState = state;
    }

    public void setPresentation(ISimpleStatePresentation presentation) {
        this.presentation = presentation;
    }

    public UState getCreatedModel() {
        return createdModel;
    }

    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        if (parentState == null) {
            parentState = CreatePseudoStateCommand.topStateOf(diagram);
        }
        try {
            if (useTransaction) {
                doc.beginTransaction();
            }
            SimpleUmlUtil.setEntityStore(doc);
            createdModel = new SimpleState(doc).createState(name == null ? "" : name);
            if (parentState != null) {
                new SimpleCompositeState(doc, parentState).addSubvertex(createdModel);
            }
            CreatePseudoStateCommand.addToDiagram(doc, diagram, presentation, createdModel);
            createdModel.ensureWellFormed();
            if (useTransaction) {
                doc.commitTransaction();
            }
        } catch (UMLSemanticsException e) {
            abort(doc);
            MessageDialogs.showErrorMessage("uml", e.getMessage());
        } catch (BadTransactionException e) {
            abort(doc);
            MessageDialogs.showException(e);
        }
    }

    private void abort(EntityStore doc) {
        if (useTransaction) {
            doc.abortTransaction();
        }
        createdModel = null;
        setEndState(1);
    }
}
