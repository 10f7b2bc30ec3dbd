package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

/**
 * The circle with an arrow that a classifier with the control stereotype is drawn as (robustness icon).
 */
public class ControlFigure extends ClassifierIconFigure {

    /**
     * The circle, the arrowhead and the business slash are built in appendIcon.
     */
    public ControlFigure(IUPresentation presentation) {
        super(presentation);
    }

    /** With business set, the business variant (a slash across the icon) is drawn. */
    public ControlFigure(IUPresentation presentation, boolean business) {
        super(presentation, business);
    }

    @Override
    protected void appendIcon(Path2D.Double path, double x, double y, double s) {
        // The circle takes the lower nine tenths of the square, so the arrowhead fits in the top
        // tenth.
        path.append(new Ellipse2D.Double(x, y + s * 0.1, s, s * 0.9), false);
        // A left-pointing chevron on the circle's top edge; for s = 20 it runs through (12,0),
        // (9,2), (12,4) from x, y.
        path.moveTo(x + s * 0.6, y);
        path.lineTo(x + s * 0.45, y + s * 0.1);
        path.lineTo(x + s * 0.6, y + s * 0.2);
        if (isBusiness()) {
            path.append(new Line2D.Double(x + s * 0.15, y + s * 0.85, x + s * 0.85, y + s * 0.15), false);
        }
    }
}
