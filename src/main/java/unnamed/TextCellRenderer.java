package unnamed;

/** Shows the text of a requirement table's row. */
public class TextCellRenderer extends RequirementTableModel.CellRenderer {
    /**
     * Kept fixed; the class adds no fields of its own.
     */
    private static final long serialVersionUID = 1L;
}
