package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JDesktopPane;

/**
 * The editor area of the main window as a selection model: its selection is that of the
 * current diagram view, empty where none is open.
 */
public class SwingDesktopModel implements DesktopModel {

    private final JDesktopPane desktop;

    public SwingDesktopModel(JDesktopPane desktop) {
        this.desktop = desktop;
    }

    public JDesktopPane getDesktop() {
        return desktop;
    }

    private DiagramView view() {
        // AppContext.viewManager may be null; then there is no view, and every selection method
        // acts on nothing.
        return AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentDiagramView();
    }

    public void clearSelection() {
        DiagramView v = view();
        if (v != null) {
            // An empty array clears the view's selection.
            v.setSelection(new DiagramElement[0]);
        }
    }

    public List getSelectedElements() {
        DiagramView v = view();
        // With no view this returns an immutable empty list.
        return v == null ? Collections.emptyList() : v.getFigures();
    }

    public List getSelectedItems() {
        return getSelectedElements();
    }

    /** The model references of the selected elements. */
    public Object[] getSelectedModels() {
        List refs = new ArrayList();
        for (Object o : getSelectedElements()) {
            // Each item must be a DiagramElement. Items without a model object are left out, so
            // the array may be shorter than the selection.
            Object ref = ((DiagramElement) o).getModelObject();
            if (ref != null) {
                refs.add(ref);
            }
        }
        return refs.toArray();
    }
}
