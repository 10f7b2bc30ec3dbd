package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import java.util.Comparator;

/**
 * Orders the horizontal alignment candidates from left to right. The moving presentation is
 * placed by its dragged bounds, the others by their bounds in the diagram.
 */
public class HorizontalPositionComparator implements Comparator {

    private final AlignmentGuide guide;

    private final Rectangle2d movingBounds;

    public HorizontalPositionComparator(AlignmentGuide guide, Rectangle2d rectangle2d) {
        this.guide = guide;
        this.movingBounds = rectangle2d;
    }

    public int compare(Object o1, Object o2) {
        Rectangle2d r1 = boundsOf((IJomtPresentation) o1);
        Rectangle2d r2 = boundsOf((IJomtPresentation) o2);
        // Left edges decide first.
        int c = Double.compare(r1.getX(), r2.getX());
        // Equal left edges are ordered by right edge, narrower first; equal on both gives 0.
        return c != 0 ? c : Double.compare(r1.getX() + r1.getWidth(), r2.getX() + r2.getWidth());
    }

    private Rectangle2d boundsOf(IJomtPresentation p) {
        // The moving presentation is matched by identity and placed by its dragged bounds.
        return p == guide.movingPresentation ? movingBounds : guide.toRectangle(p);
    }
}
