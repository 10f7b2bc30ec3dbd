package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingFloatingPropertyViewPeer;

import unnamed.AbstractModelTab;
import unnamed.ModelTabbedPane;

/**
 * The property view as the commands reach it: the property tabs of the project view (those of
 * its active diagram pane), which a window of their own can show (closePropertyView ends it).
 */
public class FloatingPropertyView {

    private final SwingFloatingPropertyViewPeer peer = new SwingFloatingPropertyViewPeer();

    public FloatingPropertyView() {
        peer.attach(this);
    }

    /** The property tabs shown; null before a project is open. */
    public ModelTabbedPane getTabbedPane() {
        // A missing view manager or active pane gives null rather than an exception.
        ActiveDiagramPane pane = AppContext.viewManager == null ? null : AppContext.viewManager.getActiveDiagramPane();
        return pane == null ? null : pane.getSelectedPane();
    }

    /** The tab shown of the property tabs; null where there is none. */
    public AbstractModelTab getCurrentModelTab() {
        ModelTabbedPane tabs = getTabbedPane();
        return tabs == null ? null : tabs.getCurrentModelTab();
    }

    public String getLabel(String key) {
        return ProjectViewComponent.getLabel(key);
    }

    /** Closes the window of the property view; the tabs stay in the project view. */
    public void closePropertyView() {
        // The window goes first; the view manager is then told the property window is off, a step
        // skipped when there is no view manager.
        peer.close();
        if (AppContext.viewManager != null) {
            AppContext.viewManager.setPropertyWindow(false);
        }
    }
}
