package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import unnamed.CoordinateConverter;
import unnamed.DiagramElement;
import unnamed.Figure;

/**
 * The editor of one diagram view as the modes use it: the feedback figures they draw over the
 * diagram (guides, previews, drag boxes), its camera and its display settings.
 */
public class DiagramEditor {

    private final DiagramView view;

    public DiagramEditor(DiagramView view) {
        this.view = view;
    }

    public DiagramView getDiagramView() {
        return view;
    }

    /** The editor area as a pane of views: the items open in the window, the current one in front. */
    public JP.co.obnevio.caddies.golf.view.swing.ViewPane getViewPane() {
        // Each call makes a new pane that reads viewManager on every query, so the indexes are
        // always current.
        return new JP.co.obnevio.caddies.golf.view.swing.ViewPane() {
            public int getCurrentIndex() {
                ViewManager manager = JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager;
                // This gives -1 when the current item is not among the views.
                return manager.getViews().indexOf(manager.getCurrentItem());
            }

            public int getLastIndex() {
                // This gives -1 when no view is open.
                return JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.getViews().size() - 1;
            }
        };
    }

    /** The property tabs of the active diagram pane beside the editor; null where there are none. */
    public unnamed.ModelTabbedPane getModelTabbedPane() {
        // The result is null when there is no view manager yet, and when there is no active
        // diagram pane.
        ActiveDiagramPane pane = JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager == null ? null
                : JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.getActiveDiagramPane();
        return pane == null ? null : pane.getSelectedPane();
    }

    public UDiagram getDiagram() {
        return view.getDiagram();
    }

    public CoordinateConverter getCoordinateConverter() {
        return view.getCoordinateConverter();
    }

    /** The diagram, camera, grid and centre modes of the view. */
    public DiagramViewInfo getEditorSettings() {
        return view.getInfo();
    }

    /** The label being edited in place; null where none is. */
    public LabelFigure getTargetFigure() {
        return view.getEditingLabel();
    }

    /** Draws a feedback figure over the diagram until it is removed. */
    public void add(DiagramElement figure) {
        // The figure goes on the canvas's feedback layer. It is painted above the elements, and
        // the canvas repaints at once.
        view.getCanvas().addFigure(figure);
    }

    public void remove(DiagramElement figure) {
        view.getCanvas().removeFigure(figure);
    }

    public void addShape(Figure shape) {
        add(shape);
    }

    public void removeShape(Figure shape) {
        remove(shape);
    }

    /** Removes every feedback figure. */
    public void clear() {
        // Only feedback figures are removed; the diagram's elements stay.
        view.getCanvas().clearFigures();
    }
}
