package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Point;

import unnamed.BaseCommand;
import unnamed.CoordinateConverter;
import unnamed.DiagramElement;

/**
 * 選択された関連線の一方の端のロール名を、図の上で直接編集し始めるコマンドです。
 * どちらの端かは {@link #getRoleEnd(UAssociation, Pnt2d, Pnt2d[])} が決めます（既定では
 * クリックした位置に近い方の端）。編集の確定は Enter のコマンドが名前を変えます。
 */
public class SetAssociationRoleCommand extends BaseCommand {

    @Override
    public void execute() {
        DiagramView view = AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            // End state 1 is set whenever no label goes into editing.
            setEndState(1);
            return;
        }
        UPresentation[] selected = view.getSelectedPresentations();
        for (int i = 0; i < selected.length; i++) {
            if (!(selected[i] instanceof IAssociationPresentation)
                    || !(selected[i].getModel() instanceof UAssociation)) {
                continue;
            }
            IAssociationPresentation line = (IAssociationPresentation) selected[i];
            UAssociation association = (UAssociation) line.getModel();
            UAssociationEnd end = getRoleEnd(association, getAnchor(view), line.getAllPoints());
            if (end == null) {
                // Only the first association line in the selection is used, and every path out of
                // it ends the loop.
                break;
            }
            // Connection 0 maps to role A, and any other end maps to role B.
            ILabelPresentation role = end == association.getConnection(0)
                    ? line.getRoleAPresentation() : line.getRoleBPresentation();
            DiagramElement element = role == null ? null : view.getElement(role);
            if (element instanceof LabelFigure) {
                LabelFigure label = (LabelFigure) element;
                label.setActive(true);
                label.setEditing(true);
                view.setEditingLabel(label);
                // Returning here skips setEndState(1), which every other path reaches.
                return;
            }
            break;
        }
        setEndState(1);
    }

    /** The clicked point in model coordinates; null where the command was not started by a click. */
    private Pnt2d getAnchor(DiagramView view) {
        Point p = getClickedPoint();
        if (p == null) {
            return null;
        }
        CoordinateConverter c = view.getCoordinateConverter();
        // Converts view pixels to model coordinates, the same space as getAllPoints.
        return new Pnt2d(c.toModelX(p.x), c.toModelY(p.y));
    }

    /**
     * The end whose role is set: the end (source end first) nearer to the anchor; the source end
     * where there is no anchor.
     *
     * @param association the association of the line
     * @param anchor the clicked point, in model coordinates; may be null
     * @param points the points of the line, from its source end to its target end
     * @return the end
     */
    protected UAssociationEnd getRoleEnd(UAssociation association, Pnt2d anchor, Pnt2d[] points) {
        if (anchor == null || points == null || points.length < 2) {
            return association.getConnection(0);
        }
        double toSource = anchor.distance(points[0]);
        double toTarget = anchor.distance(points[points.length - 1]);
        // Ties go to the source end. Example: an anchor at (5,0) on a line from (0,0) to (10,0) is
        // 5 from each end, so connection 0 is used.
        return association.getConnection(toSource <= toTarget ? 0 : 1);
    }
}
