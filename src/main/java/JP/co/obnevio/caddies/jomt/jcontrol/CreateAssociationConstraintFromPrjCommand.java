/*
 * Decides what a constraint created from the project view attaches to: the selected association
 * itself or one of its ends. resolveTarget needs exactly one selected model and converts the
 * clicked point from view to model coordinates. If the selection is an association presentation, a
 * click near the middle of the line returns the association. Any other click is passed with the
 * line's points to JomtUtilities.getAssociationEnd.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import unnamed.CoordinateConverter;

public class CreateAssociationConstraintFromPrjCommand
extends CreateConstraintCommand {

    @Override
    protected UModelElement resolveTarget() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        Object[] selected = view.getSelectedModels();
        // With no selection or several selections, null is returned and there is no target.
        if(selected.length != 1) {
            return null;
        }
        CoordinateConverter converter = view.getCoordinateConverter();
        double x = converter.toModelX(getClickedPoint().x);
        double y = converter.toModelY(getClickedPoint().y);
        Pnt2d p = new Pnt2d(x, y);
        ModelRef pres = (ModelRef) selected[0];
        IUPresentation tmpPres = pres.getPresentation();
        IAssociationPresentation aAssocPresentation = null;
        UAssociation association = null;
        Pnt2d[] points = null;
        if(tmpPres instanceof IAssociationPresentation) {
            aAssocPresentation = (IAssociationPresentation) tmpPres;
            association = (UAssociation) aAssocPresentation.getModel();
            // Outer points are preferred; all points are used only when getOuterPoints returns
            // null.
            points = aAssocPresentation.getOuterPoints();
            if(points == null) {
                points = aAssocPresentation.getAllPoints();
            }
            if(isNearAssociationCenter(p, points) == true) {
                return association;
            }
            return JomtUtilities.getAssociationEnd(association, p, points);
        }
        return null;
    }

    /**
     * Returns true when p lies closer to the midpoint of the first and last point
     * than a quarter of their distance.
     */
    private boolean isNearAssociationCenter(Pnt2d p, Pnt2d[] points) {
        Pnt2d first = points[0];
        Pnt2d end = points[points.length - 1];
        // Example: first (0,0), end (100,0) gives limit 50 and center (50,0); a click at (70,0)
        // gives r = 20/50 = 0.4, so true, while (80,0) gives 0.6, so false. If first and end
        // coincide, limit is 0 and r is Infinity or NaN, both of which give false.
        double limit = first.distance(end) / 2.0;
        Pnt2d center = new Pnt2d();
        center.interpolate(first, end, 0.5);
        double r = p.distance(center) / limit;
        if(r < 0.5) {
            return true;
        } else {
            return false;
        }
    }
}
