package unnamed;

import javax.swing.JTable;

/**
 * The table of a table editor (a requirement table): one row per model element. Its grid follows
 * the diagram settings (TableEditorView.configureTableGrid).
 */
public class ElementJTable extends JTable {

    /**
     * Fixed serial version; the class adds no fields of its own.
     */
    private static final long serialVersionUID = 1L;
}
