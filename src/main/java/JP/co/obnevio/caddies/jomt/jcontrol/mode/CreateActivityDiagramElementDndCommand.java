package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.dnd.DropTargetDropEvent;
import java.util.Set;

/**
 * Places the model elements dropped on an activity diagram (or a data flow diagram) as
 * presentations at the drop point, given in diagram coordinates.
 */
public class CreateActivityDiagramElementDndCommand extends CreateDndPresentationCommand {

    /**
     * When null, the point comes from the drop event instead.
     */
    private Pnt2d location;

    public void setModelElements(Set models) {
        setSelectedElements(models);
    }

    /** The diagram to place them on; it is shown in the current diagram view. */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        // The view is taken only when it shows this very diagram; otherwise diagramView is left as
        // it was.
        if (view != null && view.getDiagram() == diagram) {
            this.diagramView = view;
        }
    }

    /** Where they are placed (diagram coordinates). */
    public void setLocation(Pnt2d location) {
        this.location = location;
    }

    @Override
    protected Pnt2d toDiagramPoint(DropTargetDropEvent e) {
        // A new point is returned on each call, so the stored location is never shared.
        return location != null ? new Pnt2d(location) : super.toDiagramPoint(e);
    }
}
