package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.BaseCommand;

/**
 * Makes mind map topics dropped on an ER entity (on an ER diagram) attributes of the entity, one
 * named after the text of each topic with the domain template, in one transaction. The argument
 * "pk" makes them primary keys, as for CreateERAttributesCommand.
 */
public class ConvertTopicesToERAttributesCommand extends BaseCommand {

    /**
     * Only topic presentations in this list are converted; anything else is skipped.
     */
    private EREntity entity;
    private List topics;
    private UERDiagram diagram;

    public void setEntity(EREntity entity) {
        this.entity = entity;
    }

    public void setTopics(List topics) {
        this.topics = topics;
    }

    /** The ER diagram the topics were dropped on. */
    public void setDiagram(UERDiagram diagram) {
        this.diagram = diagram;
    }

    @Override
    public void execute() {
        // No entity or no topics: nothing is created and the end state is left as it is.
        if (entity == null || topics == null || topics.isEmpty()) {
            return;
        }
        EntityStore store = AppContext.projectAccess.getCurrentProject().doc;
        // Starts from the entity's existing feature names so a new attribute never takes one of
        // them.
        Set<String> names = new HashSet<String>();
        for (Iterator i = entity.getStructuralFeatures().iterator(); i.hasNext();) {
            names.add(((UModelElement) i.next()).getNameString());
        }
        try {
            store.beginTransaction();
            for (Object o : topics) {
                if (!(o instanceof IMMTopicPresentation)) {
                    continue;
                }
                String text = ((IMMTopicPresentation) o).getText();
                String name = text;
                // Adds "_0", "_1", … until the name is free. For example, with "id" and "id_0"
                // taken, a topic "id" becomes "id_1".
                for (int n = 0; names.contains(name); n++) {
                    name = text + "_" + n;
                }
                // Taken at once, so two topics with the same text in one drop get different names.
                names.add(name);
                CreateERAttributeCommand cmd = new CreateERAttributeCommand();
                // Passes the argument on, so "pk" reaches each attribute command.
                cmd.setArgumentString(argumentString);
                cmd.setTargetClassifier(entity);
                cmd.setAttributeLabel(name);
                cmd.setNameEditEnabled(false);
                executeCommand(cmd);
            }
            store.commitTransaction();
        } catch (Exception e) {
            store.abortTransaction();
            MessageDialogs.showException(e);
            setEndState(1);
            return;
        }
        // The diagram's view shows the new attributes.
        JP.co.obnevio.caddies.jomt.jview.DiagramView view =
                diagram == null ? null : AppContext.viewManager.findDiagramView(diagram);
        if (view != null) {
            view.refresh();
        }
    }
}
