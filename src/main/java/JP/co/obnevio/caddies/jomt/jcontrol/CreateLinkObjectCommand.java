/*
 * Builds a link model between the source and target instances of a relation command and ties any
 * given relation presentation to both ends. A link end is made for each instance, and every new
 * entity is added to the store before it is wired up.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEndImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * 二つのオブジェクトの間にリンクを作るコマンドです。リンクの端は始点、終点の順に並び、
 * リンクは始点のオブジェクトの名前空間に置かれます。
 */
public class CreateLinkObjectCommand extends CreateRelationCommand {

    @Override
    public ULink getCreatedModel() {
        return (ULink) createdModel;
    }

    @Override
    protected UModelElement createModelElement(EntityStore doc) {
        // If a model was already set, it is returned as it is and nothing new is built.
        if (existing != null) {
            return existing;
        }
        // The presentation's endpoints are set before the model exists. A command with no
        // presentation still builds the link.
        if (relationPresentation != null) {
            relationPresentation.setSourcePresentation(sourcePresentation);
            relationPresentation.setTargetPresentation(targetPresentation);
        }
        UInstance source = (UInstance) getSourceModel();
        ULink link = new ULinkImp();
        doc.addEntity(link);
        UNamespace namespace = source.getNamespace();
        // With no namespace on the source, the link is still in the store but no namespace owns
        // it.
        if (namespace != null) {
            EntityStore.recordChange(namespace);
            namespace.addOwnedElement(link);
        }
        addEnd(doc, link, source);
        addEnd(doc, link, (UInstance) getTargetModel());
        return link;
    }

    private static void addEnd(EntityStore doc, ULink link, UInstance instance) {
        ULinkEnd end = new ULinkEndImp();
        doc.addEntity(end);
        // The instance is recorded in the store's change record before the new end is attached to
        // it.
        EntityStore.recordChange(instance);
        link.addConnection(end);
        end.setInstance(instance);
    }
}
