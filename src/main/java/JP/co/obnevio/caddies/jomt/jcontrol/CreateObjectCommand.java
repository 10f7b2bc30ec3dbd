package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObjectImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.BaseCommand;

/**
 * 図にオブジェクト（インスタンス）を作るコマンドです。オブジェクトは図の持ち主の名前空間に置かれ、
 * 与えられたプレゼンテーションで図に表示されます。
 */
public class CreateObjectCommand extends BaseCommand {

    private UDiagram diagram;

    private IUPresentation presentation;

    private UObject createdModel;

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setPresentation(IUPresentation presentation) {
        this.presentation = presentation;
    }

    /** @return 作ったオブジェクト（失敗したら null） */
    public UObject getCreatedModel() {
        return createdModel;
    }

    @Override
    public void execute() {
        if (diagram == null) {
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            if (useTransaction) {
                doc.beginTransaction();
            }
            SimpleUmlUtil.setEntityStore(doc);
            SimpleDiagram simpleDiagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
            createdModel = new UObjectImp();
            doc.addEntity(createdModel);
            UModelElement owner = simpleDiagram.getParent();
            if (owner instanceof UNamespace) {
                EntityStore.recordChange(owner);
                ((UNamespace) owner).addOwnedElement(createdModel);
            }
            new SimpleModelElement(doc, createdModel).setName(name == null ? "" : name);
            if (presentation != null) {
                simpleDiagram.addPresentation(presentation, createdModel);
            }
            createdModel.ensureWellFormed();
            if (useTransaction) {
                doc.commitTransaction();
            }
        } catch (UMLSemanticsException e) {
            abort(doc);
            if (interactive) {
                MessageDialogs.showErrorMessage("uml", e.getMessage());
            }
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
