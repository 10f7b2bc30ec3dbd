package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.geom.Path2D;

/**
 * The triangle that a classifier with the information (or process) stereotype is drawn as.
 */
public class InformationFigure extends ClassifierIconFigure {

    public InformationFigure(IUPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void appendIcon(Path2D.Double path, double x, double y, double s) {
        // The apex is at the top middle and the base along the bottom edge; for s = 20 the points
        // are (10,0), (20,20), (0,20).
        path.moveTo(x + s / 2.0, y);
        path.lineTo(x + s, y + s);
        path.lineTo(x, y + s);
        path.closePath();
    }
}
