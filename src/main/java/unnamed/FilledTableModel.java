package unnamed;

/** The fetched rows of a check table (CheckVersionPanel.refreshTable); read only. */
public class FilledTableModel extends SortableTableModel {
    private static final long serialVersionUID = 1L;

    public FilledTableModel(Object[][] data, String[] columnNames) {
        super();
        setDataVector(data, columnNames);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // No cell can be edited, whatever the row or column.
        return false;
    }
}
