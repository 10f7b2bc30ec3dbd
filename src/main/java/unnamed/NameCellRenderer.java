package unnamed;

/** Shows the name of a requirement table's row. */
public class NameCellRenderer extends RequirementTableModel.CellRenderer {
    /**
     * All rendering is inherited; only the serial id is declared here.
     */
    private static final long serialVersionUID = 1L;
}
