package unnamed;

/** The rows a check table shows before its data is fetched (none where the data is null); read only. */
public class InitialTableModel extends SortableTableModel {
    private static final long serialVersionUID = 1L;

    public InitialTableModel(Object[][] data, String[] columnNames) {
        super();
        setDataVector(data, columnNames);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // No cell can be edited, whatever the row or column.
        return false;
    }
}
