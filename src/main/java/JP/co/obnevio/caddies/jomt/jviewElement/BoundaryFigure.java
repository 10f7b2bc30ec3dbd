package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

/**
 * The circle on a post that a classifier with the boundary stereotype is drawn as (robustness icon).
 */
public class BoundaryFigure extends ClassifierIconFigure {

    public BoundaryFigure(IUPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void appendIcon(Path2D.Double path, double x, double y, double s) {
        path.append(new Line2D.Double(x, y, x, y + s), false);
        path.append(new Line2D.Double(x, y + s / 2.0, x + s * 0.25, y + s / 2.0), false);
        path.append(new Ellipse2D.Double(x + s * 0.25, y, s * 0.75, s), false);
    }
}
