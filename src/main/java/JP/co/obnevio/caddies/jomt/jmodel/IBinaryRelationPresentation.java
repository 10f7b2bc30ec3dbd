package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.Collection;
import java.util.List;

/**
 * Declares a relation drawn as a path between a source and a target presentation, with end
 * coordinates, end rectangles, curve and right-angle options, and visibility flags for the whole
 * line, its stereotype and its constraints.
 */
public interface IBinaryRelationPresentation extends IPathPresentation {
    boolean getConstraintVisibility();
    double getSourceEndX();
    double getSourceEndY();
    IUPresentation getSourcePresentation();
    Rectangle2d getSourceRect();
    double getTargetEndX();
    double getTargetEndY();
    IUPresentation getTargetPresentation();
    Rectangle2d getTargetRect();
    boolean isCurve();
    boolean isRightAngleConstraint();
    boolean isSelfRelation();
    boolean isShowStereotype();
    boolean isVisibility();
    void setRightAngleConstraint(boolean flag);
    /**
     * Each end point is set as two doubles in one call but read back as separate X and Y getters,
     * so a new end position is written with one setSourceEnd or setTargetEnd call.
     */
    void setSourceEnd(double d1, double d2);
    void setSourcePresentation(IUPresentation presentation);
    void setTargetEnd(double d1, double d2);
    void setTargetPresentation(IUPresentation presentation);
}
