/*
 * Creates an association class between the models of two rectangle presentations. It puts three
 * caller-supplied presentations on the diagram: the association path, the class box, and an anchor
 * from the box to the path. All six setters must be called first, because execute does nothing if
 * any value is null. The model, the presentations and the well-formedness check share one
 * transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.BaseCommand;

/**
 * 図の上の二つの分類子の間に関連クラスを作るコマンドです。関連クラスのモデルを作り、その関連の線、
 * クラスの箱、箱から線への点線（アンカー）を図に加えます。
 */
public class CreateAssociationClassCommand extends BaseCommand {

    private IRectPresentation source;

    private IRectPresentation target;

    private AssociationPathPresentation association;

    private AssociationClassPresentation associationClass;

    private AssociationClassAnchorPresentation anchor;

    private UDiagram diagram;

    public void setSource(IRectPresentation source) {
        this.source = source;
    }

    public void setTarget(IRectPresentation target) {
        this.target = target;
    }

    public void setAssociation(AssociationPathPresentation presentation) {
        this.association = presentation;
    }

    public void setAssociationClass(AssociationClassPresentation presentation) {
        this.associationClass = presentation;
    }

    public void setAnchor(AssociationClassAnchorPresentation presentation) {
        this.anchor = presentation;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    @Override
    public void execute() {
        if (diagram == null || source == null || target == null || association == null
                || associationClass == null || anchor == null) {
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        // Passes true where CreateActionStateCommand passes its interactive flag, and null where
        // that command passes its reset callback.
        ModelTransaction.run(this, doc, true, null, () -> {
            SimpleUmlUtil.setEntityStore(doc);
            SimpleAssociation simple = new SimpleAssociation(doc);
            // Both end models are cast to UClassifier, so a source or target showing something
            // else throws ClassCastException.
            UAssociationClass model = simple.createAssociationClass(
                    new UClassifier[] { (UClassifier) source.getModel(), (UClassifier) target.getModel() });
            if (name != null) {
                simple.setName(name);
            }
            SimpleDiagram simpleDiagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);

            // Each presentation is added to the store before it is linked to other presentations
            // and placed on the diagram.
            doc.addEntity(association);
            association.setSourcePresentation(source);
            association.setTargetPresentation(target);
            simpleDiagram.addPresentation(association, model);

            doc.addEntity(associationClass);
            simpleDiagram.addPresentation(associationClass, model);

            // The anchor joins the class box to the association path and is placed on the diagram
            // with a null model, unlike the other two presentations.
            doc.addEntity(anchor);
            anchor.setSourcePresentation(associationClass);
            anchor.setTargetPresentation(association);
            simpleDiagram.addPresentation(anchor, null);

            model.ensureWellFormed();
        });
    }
}
