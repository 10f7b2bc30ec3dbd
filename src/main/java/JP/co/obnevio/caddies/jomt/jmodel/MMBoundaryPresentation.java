package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import java.util.Iterator;


/**
 * The boundary drawn round a topic and its subtree.
 */
public class MMBoundaryPresentation extends LabelPresentation implements IMMBoundaryPresentation {

    static final long serialVersionUID = 7095767402010503493L;

    /**
     * The space left between the topics and the boundary, on each side.
     */
    public static final double PADDING = 6.0;

    /** The topic it encloses: its first server. */
    public IMMTopicPresentation getTopic() {
        return getServers().isEmpty() ? null : (IMMTopicPresentation) getServer(0);
    }

    /** Encloses the topic (as the XMI reader gives it): it is made the first server, and this its boundary. */
    public void setTopic(MMTopicPresentation topic) {
        // The topic is added as first server only once; calling again with the same topic only
        // sets the link back from the topic.
        if (getTopic() != topic) {
            addServer(topic, 0);
        }
        topic.setBoundary(this);
    }

    /** The corners of the rectangle round the topic and its shown subtree. */
    public Pnt2d[] getPoints() {
        IMMTopicPresentation topic = getTopic();
        if (topic == null) {
            return new Pnt2d[0];
        }
        Rectangle2d r = topic.getBoundsRect();
        // A folded topic hides its subtree, so only its own rectangle counts.
        if (!topic.isFolded()) {
            for (Iterator it = topic.getAllChildren().iterator(); it.hasNext();) {
                r.add(((IMMTopicPresentation) it.next()).getBoundsRect());
            }
        }
        // A topic at (10, 20), 50 by 30 and folded, gives corners from (4, 14) to (66, 56).
        double x0 = r.x - PADDING, y0 = r.y - PADDING, x1 = r.getMaxX() + PADDING, y1 = r.getMaxY() + PADDING;
        return new Pnt2d[] { new Pnt2d(x0, y0), new Pnt2d(x1, y0), new Pnt2d(x1, y1), new Pnt2d(x0, y1) };
    }

    /** Shown while it is visible and its topic is not hidden under a folded one. */
    public boolean isVisible() {
        IMMTopicPresentation topic = getTopic();
        return getVisibility() && topic != null && !topic.isShowWithFolded();
    }
}
