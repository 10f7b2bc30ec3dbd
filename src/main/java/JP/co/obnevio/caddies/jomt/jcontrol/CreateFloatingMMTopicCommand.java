package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

/**
 * Puts a topic on a mind map at the clicked location, in one transaction with its creation: a
 * child of the map's root, or with Shift held a floating topic (one with no parent).
 */
public class CreateFloatingMMTopicCommand extends CreateMMTopicCommand {

    private Pnt2d location;

    private UMindMapDiagram diagram;

    @Override
    public void setDiagram(UMindMapDiagram diagram) {
        super.setDiagram(diagram);
        this.diagram = diagram;
    }

    public void setLocation(Pnt2d location) {
        this.location = location;
    }

    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        // Remembers the caller's transaction setting, so the finally block can restore it even
        // after an exception.
        boolean own = useTransaction;
        try {
            if (own) {
                doc.beginTransaction();
            }
            // Cleared while super.execute runs inside the transaction opened here.
            useTransaction = false;
            // Without Shift the topic becomes a child of the map's root. With Shift, any parent
            // set earlier is kept, and with none the topic floats.
            if (!isShiftDown() && diagram != null) {
                setParentTopic(diagram.getRoot());
            }
            super.execute();
            IMMTopicPresentation topic = getCreatedTopic();
            // The location can only be applied once super.execute has made the topic.
            if (topic != null && location != null) {
                topic.setLocation(new Pnt2d(location.x, location.y));
            }
            if (own) {
                // No topic means the inner command failed, so the transaction is aborted rather
                // than committed.
                if (topic != null) {
                    doc.commitTransaction();
                    // the new topic's text is typed in place, as a new classifier's name is
                    if (interactive && AppContext.viewManager != null && AppContext.viewManager.getCurrentDiagramView() != null) {
                        AppContext.viewManager.getCurrentDiagramView().startNameEdit(topic);
                    }
                } else if (doc.isInTransaction()) {
                    doc.abortTransaction();
                }
            }
        } catch (Exception e) {
            if (own && doc.isInTransaction()) {
                doc.abortTransaction();
            }
            // An exception ends with -1, unlike the 1 the inherited execute sets when there is no
            // diagram.
            setEndState(-1);
            MessageDialogs.showException(e);
        } finally {
            useTransaction = own;
        }
    }
}
