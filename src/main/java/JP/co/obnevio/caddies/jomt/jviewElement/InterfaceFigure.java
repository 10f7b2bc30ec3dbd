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
 * The circle (lollipop) that an interface is drawn as in icon notation.
 * It is drawn in a square centred at the top of the presentation's bounds.
 */
public class InterfaceFigure extends ViewBase {

    private final IUPresentation presentation;

    public InterfaceFigure(IUPresentation presentation) {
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
        path.append(new Ellipse2D.Double(x + s * 0.25, y + s * 0.25, s * 0.5, s * 0.5), false);
        return path;
    }
}
