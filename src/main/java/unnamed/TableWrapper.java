package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** A table view's table in its scroll pane; getComponent is the table itself. */
public class TableWrapper extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JomtTable table;

    public TableWrapper(JomtTable table) {
        // BorderLayout is needed so the scroll pane can take the center.
        super(new BorderLayout());
        this.table = table;
        // The scroll pane fills the panel, but getComponent returns the table, not the pane.
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public JomtTable getComponent() {
        return table;
    }
}
