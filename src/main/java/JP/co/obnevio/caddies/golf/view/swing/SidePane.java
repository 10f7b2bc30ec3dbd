package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The pane at the right side of the management view, which side views are put into.
 */
public class SidePane extends JPanel {
    private static final long serialVersionUID = 1L;

    public SidePane() {
        // BorderLayout, so a side view put in the center fills the pane.
        super(new BorderLayout());
    }
}
