package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The branch between a topic and its parent topic (the source).
 */
public class MMEdgePresentation extends BinaryRelationPresentation implements IMMEdgePresentation {

    static final long serialVersionUID = 4340984540239027929L;

    public IMMTopicPresentation getParentTopic() {
        return (IMMTopicPresentation) getSourcePresentation();
    }

    /**
     * Hangs the topic at the other end of the branch under the parent topic, through this branch
     * (as an XMI file is read back, its ends already set).
     */
    public void setParentTopic(IMMTopicPresentation parentTopic) {
        // The target must already be set: its topic gets this parent and this edge.
        setSourcePresentation(parentTopic);
        IMMTopicPresentation topic = (IMMTopicPresentation) getTargetPresentation();
        topic.setParent(parentTopic);
        topic.setEdge(this);
        // Checked so that a topic read back again is not listed twice among the children; the list
        // is replaced, not changed in place.
        if (!parentTopic.getChildren().contains(topic)) {
            List children = new ArrayList(parentTopic.getChildren());
            children.add(topic);
            parentTopic.setChildren(children);
        }
    }

    /** A branch taken away leaves its topic without a parent (a floating topic). */
    public void remove() {
        // Without a diagram no topic is searched, and only the edge itself is removed.
        List shown = getDiagram() == null ? new ArrayList() : getDiagram().getPresentations();
        for (Object o : new ArrayList(shown)) {
            IMMTopicPresentation topic = o instanceof IMMTopicPresentation ? (IMMTopicPresentation) o : null;
            // Only topics hanging on this very edge are detached.
            if (topic != null && topic.getEdge() == this && topic.getParent() != null) {
                IMMTopicPresentation parent = topic.getParent();
                // Both topics are recorded before either of them changes.
                EntityStore.recordChange(parent);
                EntityStore.recordChange(topic);
                List siblings = new ArrayList(parent.getChildren());
                siblings.remove(topic);
                parent.setChildren(siblings);
                topic.setParent(null);
                topic.setEdge(null);
            }
        }
        // Runs last, so no topic is left pointing at an edge that is gone.
        super.remove();
    }
}
