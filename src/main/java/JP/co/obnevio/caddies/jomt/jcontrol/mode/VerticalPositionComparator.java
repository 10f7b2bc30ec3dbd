package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import java.util.Comparator;

/**
 * Orders the vertical alignment candidates from top to bottom. The moving presentation is
 * placed by its dragged bounds, the others by their bounds in the diagram.
 */
public class VerticalPositionComparator implements Comparator {

    private final AlignmentGuide guide;

    private final Rectangle2d movingBounds;

    public VerticalPositionComparator(AlignmentGuide guide, Rectangle2d rectangle2d) {
        this.guide = guide;
        this.movingBounds = rectangle2d;
    }

    public int compare(Object o1, Object o2) {
        Rectangle2d r1 = boundsOf((IJomtPresentation) o1);
        Rectangle2d r2 = boundsOf((IJomtPresentation) o2);
        // Candidates are ordered by top edge, then by bottom edge.
        int c = Double.compare(r1.getY(), r2.getY());
        return c != 0 ? c : Double.compare(r1.getY() + r1.getHeight(), r2.getY() + r2.getHeight());
    }

    private Rectangle2d boundsOf(IJomtPresentation p) {
        // The moving presentation is found by identity and measured by the dragged bounds, not its
        // diagram position.
        return p == guide.movingPresentation ? movingBounds : guide.toRectangle(p);
    }
}
