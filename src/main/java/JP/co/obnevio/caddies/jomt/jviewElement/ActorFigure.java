package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

/**
 * The stick man that a classifier with the actor stereotype is drawn as (icon notation).
 */
public class ActorFigure extends ClassifierIconFigure {

    public ActorFigure(IUPresentation presentation) {
        super(presentation);
    }

    /** With business set, the business variant (a slash across the icon) is drawn. */
    public ActorFigure(IUPresentation presentation, boolean business) {
        super(presentation, business);
    }

    @Override
    protected void appendIcon(Path2D.Double path, double x, double y, double s) {
        path.append(new Ellipse2D.Double(x + s * 0.35, y, s * 0.3, s * 0.3), false);
        path.append(new Line2D.Double(x + s * 0.5, y + s * 0.3, x + s * 0.5, y + s * 0.65), false);
        path.append(new Line2D.Double(x + s * 0.2, y + s * 0.42, x + s * 0.8, y + s * 0.42), false);
        path.append(new Line2D.Double(x + s * 0.5, y + s * 0.65, x + s * 0.25, y + s), false);
        path.append(new Line2D.Double(x + s * 0.5, y + s * 0.65, x + s * 0.75, y + s), false);
        if (isBusiness()) {
            path.append(new Line2D.Double(x + s * 0.35, y + s * 0.3, x + s * 0.65, y), false);
        }
    }
}
