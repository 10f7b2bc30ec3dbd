package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;

/**
 * The circle that an interface is drawn as in the enhanced icon notation: it fills the square.
 */
public class EnhancedInterfaceFigure extends ClassifierIconFigure {

    public EnhancedInterfaceFigure(IUPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void appendIcon(Path2D.Double path, double x, double y, double s) {
        // The circle fills the whole s-by-s square, unlike InterfaceFigure's, which is half as
        // wide.
        path.append(new Ellipse2D.Double(x, y, s, s), false);
    }
}
