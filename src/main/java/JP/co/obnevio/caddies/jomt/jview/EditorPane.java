package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * The editor area of the main window as the commands see it: its display options are those of
 * the diagram open in it.
 */
public class EditorPane {

    /** The view information (diagram, camera, grid and centre modes) of the current diagram view. */
    public DiagramViewInfo getDisplayOptions() {
        // Null when there is no view manager or no current diagram view, so callers must handle
        // null.
        DiagramView view = AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentDiagramView();
        return view == null ? null : view.getInfo();
    }
}
