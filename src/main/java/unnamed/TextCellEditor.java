package unnamed;

/** Edits the text of a requirement table's row. */
public class TextCellEditor extends RequirementTableModel.CellEditor {
    /**
     * Kept fixed; the class adds no fields of its own.
     */
    private static final long serialVersionUID = 1L;
}
