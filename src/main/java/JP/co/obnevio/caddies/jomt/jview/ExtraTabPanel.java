package JP.co.obnevio.caddies.jomt.jview;

import com.fenralia.astah.extension.plugin.ui.PluginExtraTabUIView;

import javax.swing.JTabbedPane;

import unnamed.ComponentHolderWithFrame;

/** The panel below the editor area that holds the plugins' extra tabs, one tab a view. */
public class ExtraTabPanel {

    private final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
    private final ComponentHolderWithFrame component = new ComponentHolderWithFrame(tabbedPane);

    /** Adds a plugin's view as a tab titled with the given name. */
    public void addTab(Object title, PluginExtraTabUIView view) {
        tabbedPane.addTab(String.valueOf(title), view);
    }

    public ComponentHolderWithFrame getComponent() {
        return component;
    }
}
