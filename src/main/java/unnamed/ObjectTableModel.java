package unnamed;

/**
 * A read-only table of fixed rows under the given column headers (the history dialog's rows);
 * a click on a header sorts the rows by that column (SortableTableModel).
 */
public class ObjectTableModel extends SortableTableModel {

    private static final long serialVersionUID = 1L;

    public ObjectTableModel(Object[][] rows, String[] headers) {
        setDataVector(rows, headers);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // No cell is ever editable, so rows change only in their sort order.
        return false;
    }
}
