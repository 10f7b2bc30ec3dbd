package JP.co.obnevio.caddies.jomt.jview;

import unnamed.PanelModel;

/**
 * Gives the diagram view panel of a project's active diagram pane: the panel's property tabs
 * (getTabbedPane), its size, and activate() to bring it forward.
 */
public interface DiagramViewFactory extends PanelModel {

    unnamed.ModelTabbedPane getTabbedPane();

    void setSize(int width, int height);

    void activate();
}
