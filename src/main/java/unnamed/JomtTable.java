package unnamed;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/** The table of the table views (requirement table and others): a Swing table of their rows. */
public class JomtTable extends JTable {

    private static final long serialVersionUID = 1L;

    public JomtTable(TableModel model) {
        // Adds nothing to JTable; the rows come from the given model.
        super(model);
    }
}
