/*
 * Builds and serves communication diagrams on top of the sequence-diagram wrapper. createDiagram
 * makes a collaboration diagram in a namespace, marks its type and attaches a collaboration.
 * setAllMessageIndex passes each message shown on the diagram to notify.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.Iterator;

/**
 * コミュニケーション(コラボレーション)図をラップするクラス。
 */
public class SimpleCollaborationDiagram extends SimpleSequenceDiagram {

    public SimpleCollaborationDiagram(final EntityStore store) {
        super(store);
    }

    public SimpleCollaborationDiagram(final EntityStore store, final Object diagram) {
        super(store, (UDiagram) diagram);
    }

    public UDiagram createDiagram(final UNamespace namespace) {
        final UInteractionDiagram d = new UCollaborationDiagramImp();
        addNew(d, namespace);
        // The type string and the collaboration are set only after d has been added to the
        // namespace.
        setDiagramType("Collaboration Diagram");
        setCollaboration(d, namespace);
        return d;
    }

    /**
     * メッセージの番号(起動の入れ子と並びから決まる)が変わったことを、図の上のメッセージに知らせます。
     */
    public void setAllMessageIndex() {
        for (Iterator it = this.uDiagram.getPresentations().iterator(); it.hasNext();) {
            final IUPresentation p = (IUPresentation) it.next();
            // Only presentations whose model is a message are notified, with one call per
            // presentation, so a message shown twice is notified twice.
            if (p.getModel() instanceof UMessage) {
                notify(p.getModel());
            }
        }
    }
}
