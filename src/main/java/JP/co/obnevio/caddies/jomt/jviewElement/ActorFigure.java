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
 * The stick man that a classifier with the actor stereotype is drawn as (icon notation).
 * It is drawn in a square centred at the top of the presentation's bounds.
 */
public class ActorFigure extends ViewBase {

    private final IUPresentation presentation;

    private final boolean business;

    public ActorFigure(IUPresentation presentation) {
        this(presentation, false);
    }

    /** With business set, the business variant (a slash across the icon) is drawn. */
    public ActorFigure(IUPresentation presentation, boolean business) {
        this.presentation = presentation;
        this.business = business;
        setModelRef(new ModelRef(presentation.getModel(), presentation));
        layout();
    }

    public boolean isBusiness() {
        return business;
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
        path.append(new Ellipse2D.Double(x + s * 0.35, y, s * 0.3, s * 0.3), false);
        path.append(new Line2D.Double(x + s * 0.5, y + s * 0.3, x + s * 0.5, y + s * 0.65), false);
        path.append(new Line2D.Double(x + s * 0.2, y + s * 0.42, x + s * 0.8, y + s * 0.42), false);
        path.append(new Line2D.Double(x + s * 0.5, y + s * 0.65, x + s * 0.25, y + s), false);
        path.append(new Line2D.Double(x + s * 0.5, y + s * 0.65, x + s * 0.75, y + s), false);
        if (business) {
            path.append(new Line2D.Double(x + s * 0.35, y + s * 0.3, x + s * 0.65, y), false);
        }
        return path;
    }
}
