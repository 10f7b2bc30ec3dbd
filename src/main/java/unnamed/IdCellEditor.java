package unnamed;

/** Edits the id of a requirement table's row. */
public class IdCellEditor extends RequirementTableModel.CellEditor {
    /**
     * All behaviour comes from RequirementTableModel.CellEditor.
     */
    private static final long serialVersionUID = 1L;
}
