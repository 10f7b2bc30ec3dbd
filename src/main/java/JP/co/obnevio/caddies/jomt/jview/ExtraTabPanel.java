package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import com.fenralia.astah.extension.plugin.ui.PluginExtraTabUIView;

import javax.swing.JTabbedPane;

import unnamed.ComponentHolderWithFrame;

/**
 * The panel below the editor area that holds the plugins' extra tabs, one tab a view: the
 * extension pane of the open project's views, which the extra view commands show and hide.
 */
public class ExtraTabPanel {

    /**
     * Read from the view manager once, when the panel is built, so AppContext.viewManager and its
     * project view context must exist by then.
     */
    private final JTabbedPane tabbedPane = AppContext.viewManager.getProjectViewContext().getExtensionPane();
    private final ComponentHolderWithFrame component = new ComponentHolderWithFrame(tabbedPane);

    public ExtraTabPanel() {
        tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
    }

    /** Adds a plugin's view as a tab titled with the given name. */
    public void addTab(Object title, PluginExtraTabUIView view) {
        // A null title becomes the tab text "null".
        tabbedPane.addTab(String.valueOf(title), view);
    }

    public ComponentHolderWithFrame getComponent() {
        return component;
    }
}
