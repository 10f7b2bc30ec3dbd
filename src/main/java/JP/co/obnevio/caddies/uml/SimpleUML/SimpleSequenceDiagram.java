/*
 * Creates, queries and deletes sequence diagrams. Creating a diagram adds it under a namespace and
 * sets its type label. It also builds a collaboration and one interaction whose context is that
 * collaboration, and links the collaboration to the diagram. Lifelines are read from the diagram's
 * presentations, and the parent is found through the collaboration. Deletion gathers the
 * collaboration and everything under it into the removal list and removes the collaboration after
 * the diagram itself.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * シーケンス図をラップするクラス。図は名前空間に置かれたコラボレーションを持ち、
 * その最初の相互作用がメッセージとフラグメントを持ちます。
 */
public class SimpleSequenceDiagram extends SimpleDiagram {

    public SimpleSequenceDiagram(final EntityStore store) {
        super(store);
    }

    public SimpleSequenceDiagram(final EntityStore store, final UDiagram diagram) {
        super(store, diagram);
    }

    public UDiagram createDiagram(final UNamespace namespace) {
        final UInteractionDiagram d = new USequenceDiagramImp();
        addNew(d, namespace);
        setDiagramType("Sequence Diagram");
        setCollaboration(d, namespace);
        return d;
    }

    /**
     * 名前空間にコラボレーションと相互作用を作り、図とつなぎます。
     */
    protected void setCollaboration(final UInteractionDiagram d, final UNamespace namespace) {
        final UCollaboration c = new UCollaborationImp();
        this.entityStore.addEntity(c);
        // The collaboration joins the namespace only when one is given; with a null namespace it
        // stays unplaced and getParent falls back to the diagram's own namespace.
        if (namespace != null) {
            setNamespace(namespace, c);
        }
        final UInteraction i = new UInteractionImp();
        this.entityStore.addEntity(i);
        // The interaction is tied to the collaboration only through setContext; it is never added
        // to the collaboration directly here.
        i.setContext(c);
        d.setCollaboration(c);
    }

    /** 図の上のライフライン(分類子ロール) */
    public List getAllClassifierRolesOnDiagram() {
        final List list = new ArrayList();
        for (Iterator it = this.uDiagram.getPresentations().iterator(); it.hasNext();) {
            final UModelElement m = ((IUPresentation) it.next()).getModel();
            // Duplicates are dropped with list.contains, so a role shown by several presentations
            // appears once, in the order of its first presentation; models that are not roles are
            // skipped.
            if (m instanceof UClassifierRole && !list.contains(m)) {
                list.add(m);
            }
        }
        return list;
    }

    /** コラボレーションが置かれた要素 */
    public UModelElement getParent() {
        final UCollaboration c = ((UInteractionDiagram) this.uDiagram).getCollaboration();
        // Uses the collaboration's namespace when both the collaboration and that namespace exist,
        // otherwise the diagram's own namespace.
        return c != null && c.getNamespace() != null ? c.getNamespace() : getNamespace();
    }

    /**
     * コラボレーションとその相互作用、メッセージ、フラグメントも消します。
     */
    protected void collectRemoved(final List gone) {
        super.collectRemoved(gone);
        final UCollaboration c = ((UInteractionDiagram) this.uDiagram).getCollaboration();
        // A diagram without a collaboration contributes only what the base class collects.
        if (c == null) {
            return;
        }
        addRemoved(gone, c);
        for (Iterator it = c.getAllOwnedElements().iterator(); it.hasNext();) {
            addRemoved(gone, (UModelElement) it.next());
        }
        for (Iterator it = c.getInteractions().iterator(); it.hasNext();) {
            final UInteraction i = (UInteraction) it.next();
            addRemoved(gone, i);
            for (Iterator m = i.getMessages().iterator(); m.hasNext();) {
                final UMessage message = (UMessage) m.next();
                addRemoved(gone, message);
                // Action and guard go through SimpleState.addRemoved, which ignores null and
                // anything that is not a UModelElement.
                SimpleState.addRemoved(gone, message.getAction());
                SimpleState.addRemoved(gone, message.getGuard());
            }
            for (Iterator f = i.getFragments().iterator(); f.hasNext();) {
                addRemoved(gone, (UModelElement) f.next());
            }
        }
    }

    /** コラボレーションも消します。 */
    public void remove() {
        // The collaboration is read and recorded before the base removal and removed only after
        // it.
        final UCollaboration c = ((UInteractionDiagram) this.uDiagram).getCollaboration();
        if (c != null) {
            EntityStore.recordChange(c);
        }
        super.remove();
        if (c != null) {
            c.remove();
        }
    }
}
