package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.Shape;
import java.awt.geom.Path2D;

/**
 * An icon that a classifier is drawn as (actor, robustness, interface, information icons).
 * It takes the presentation's bounds and is drawn in a square centred at their top.
 */
public abstract class ClassifierIconFigure extends ViewBase {

    private final IUPresentation presentation;

    private final boolean business;

    protected ClassifierIconFigure(IUPresentation presentation) {
        this(presentation, false);
    }

    /** With business set, the business variant (a slash across the icon) is drawn. */
    protected ClassifierIconFigure(IUPresentation presentation, boolean business) {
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
        Path2D.Double path = new Path2D.Double();
        appendIcon(path, bounds.x + (bounds.width - s) / 2.0, bounds.y, s);
        return path;
    }

    /** Adds the icon, in the square of side s at (x, y), to the path. */
    protected abstract void appendIcon(Path2D.Double path, double x, double y, double s);
}
