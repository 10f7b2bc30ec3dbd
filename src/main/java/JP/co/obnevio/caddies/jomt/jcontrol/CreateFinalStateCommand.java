package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleFinalState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.BaseCommand;

/**
 * 状態図やアクティビティ図に終了状態を作るコマンドです。<br>
 * トランザクションの中で入れ物の複合状態（指定が無ければ図の状態機械のトップ）に作り、
 * プレゼンテーションを図に加えます。失敗すればトランザクションを中止します。
 */
public class CreateFinalStateCommand extends BaseCommand {

    protected UDiagram diagram;

    protected UCompositeState parentState;

    protected IFinalStatePresentation presentation;

    protected UFinalState createdModel;

    /** When set, the presentation keeps its own location; else it goes to the clicked point, where there is one. */
    protected boolean useSpecifiedLocation = false;


    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setParentState(UCompositeState state) {
        this.parentState = state;
    }

    public void setPresentation(IFinalStatePresentation presentation) {
        this.presentation = presentation;
    }


    public void setUseSpecifiedLocation(boolean flag) {
        this.useSpecifiedLocation = flag;
    }

    public UFinalState getCreatedModel() {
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
            createdModel = new SimpleFinalState(doc).createFinalState(parentState);
            if (name != null && name.length() > 0) {
                createdModel.setNameString(name);
            }
            if (!useSpecifiedLocation && presentation != null && getClickedPoint() != null) {
                presentation.setLocation(new Pnt2d(getClickedPoint().getX(), getClickedPoint().getY()));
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
