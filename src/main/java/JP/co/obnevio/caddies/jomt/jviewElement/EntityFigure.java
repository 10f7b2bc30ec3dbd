package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

/**
 * The underlined circle that a classifier with the entity stereotype is drawn as (robustness icon).
 */
public class EntityFigure extends ClassifierIconFigure {

    public EntityFigure(IUPresentation presentation) {
        super(presentation);
    }

    /** With business set, the business variant (a slash across the icon) is drawn. */
    public EntityFigure(IUPresentation presentation, boolean business) {
        super(presentation, business);
    }

    @Override
    protected void appendIcon(Path2D.Double path, double x, double y, double s) {
        // The circle takes the top nine tenths; the underline lies on the bottom edge at y + s.
        path.append(new Ellipse2D.Double(x, y, s, s * 0.9), false);
        path.append(new Line2D.Double(x, y + s, x + s, y + s), false);
        if (isBusiness()) {
            // The business slash runs from lower left to upper right, inset by 0.15s at each end;
            // for s = 20 from (3,17) to (17,3).
            path.append(new Line2D.Double(x + s * 0.15, y + s * 0.85, x + s * 0.85, y + s * 0.15), false);
        }
    }
}
