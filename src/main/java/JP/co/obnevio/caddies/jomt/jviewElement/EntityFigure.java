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
 * The underlined circle that a classifier with the entity stereotype is drawn as (robustness icon).
 * It is drawn in a square centred at the top of the presentation's bounds.
 */
public class EntityFigure extends ViewBase {

    private final IUPresentation presentation;

    private final boolean business;

    public EntityFigure(IUPresentation presentation) {
        this(presentation, false);
    }

    /** With business set, the business variant (a slash across the icon) is drawn. */
    public EntityFigure(IUPresentation presentation, boolean business) {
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
        path.append(new Ellipse2D.Double(x, y, s, s * 0.9), false);
        path.append(new Line2D.Double(x, y + s, x + s, y + s), false);
        if (business) {
            path.append(new Line2D.Double(x + s * 0.15, y + s * 0.85, x + s * 0.85, y + s * 0.15), false);
        }
        return path;
    }
}
