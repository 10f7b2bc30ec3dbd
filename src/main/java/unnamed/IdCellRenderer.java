package unnamed;

/** Shows the id of a requirement table's row. */
public class IdCellRenderer extends RequirementTableModel.CellRenderer {
    /**
     * All behaviour comes from RequirementTableModel.CellRenderer.
     */
    private static final long serialVersionUID = 1L;
}
