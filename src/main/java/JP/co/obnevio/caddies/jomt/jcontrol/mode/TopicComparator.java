package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import java.util.Comparator;

/**
 * Orders the dragged topics of a mode from top to bottom (then left to right), so that they keep
 * their order on the diagram when they are moved under a new parent topic.
 */
public class TopicComparator implements Comparator {

    /** @param mode the mode whose dragged topics are ordered (the order depends on the topics alone) */
    public TopicComparator(PluralMoveMode mode) {
    }

    /**
     * The mode passed to the constructor is not used; only the topics decide the order.
     */
    public int compare(Object o1, Object o2) {
        IMMTopicPresentation t1 = (IMMTopicPresentation) o1;
        IMMTopicPresentation t2 = (IMMTopicPresentation) o2;
        // Topics are ordered by top edge, then by left edge. Equal on both gives 0.
        int c = Double.compare(t1.getMinY(), t2.getMinY());
        return c != 0 ? c : Double.compare(t1.getMinX(), t2.getMinX());
    }
}
