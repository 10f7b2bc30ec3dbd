package unnamed;

/** Edits the name of a requirement table's row. */
public class NameCellEditor extends RequirementTableModel.CellEditor {
    /**
     * All editing is inherited; only the serial id is declared here.
     */
    private static final long serialVersionUID = 1L;
}
