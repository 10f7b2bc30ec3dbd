package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.ViewItem;

import javax.swing.JPanel;

/**
 * The tab of an open item in the editor tabs of the main window; it stands for the item.
 */
public class ItemTabPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final ViewItem item;

    public ItemTabPanel(ViewItem item) {
        this.item = item;
        setOpaque(false);
    }

    public ViewItem getItem() {
        return item;
    }
}
