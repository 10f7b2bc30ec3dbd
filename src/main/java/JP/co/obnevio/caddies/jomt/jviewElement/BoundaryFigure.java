package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

/**
 * The circle on a post that a classifier with the boundary stereotype is drawn as (robustness icon).
 * It is drawn in a square centred at the top of the presentation's bounds.
 */
public class BoundaryFigure extends ViewBase {

    private final IUPresentation presentation;

    public BoundaryFigure(IUPresentation presentation) {
        this.presentation = presentation;
        setModelRef(new ModelRef(presentation.getModel(), presentation));
        layout();
    }

    /** Takes the presentation's bounds. */
    @Override
    public void relayout() {
        Pnt2d p = presentation.getLocation();
        double h = presentation instanceof IRectPresentation ? ((IRectPresentation) presentation).getHeight() : presentation.getWidth();
        if (p != null) {
            setBounds(p.x, p.y, presentation.getWidth(), h);
        }
    }

    @Override
    protected Shape outlineShape() {
        double s = Math.min(bounds.width, bounds.height);
        double x = bounds.x + (bounds.width - s) / 2.0;
        double y = bounds.y;
        Path2D.Double path = new Path2D.Double();
        path.append(new Line2D.Double(x, y, x, y + s), false);
        path.append(new Line2D.Double(x, y + s / 2.0, x + s * 0.25, y + s / 2.0), false);
        path.append(new Ellipse2D.Double(x + s * 0.25, y, s * 0.75, s), false);
        return path;
    }
}
