package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;

/**
 * The circle (lollipop) that an interface is drawn as in icon notation.
 */
public class InterfaceFigure extends ClassifierIconFigure {

    public InterfaceFigure(IUPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void appendIcon(Path2D.Double path, double x, double y, double s) {
        // A circle half the square's width, centred in it; for s = 20 it has diameter 10 and
        // starts at (5,5).
        path.append(new Ellipse2D.Double(x + s * 0.25, y + s * 0.25, s * 0.5, s * 0.5), false);
    }
}
