package unnamed;

import javax.swing.TransferHandler;

/**
 * The transfer handler of a table editor's table: it exports and imports nothing, so the table's
 * own copy, paste and drag of cell text are off (the editor's commands move the elements).
 */
public class TableTransferHandler extends TransferHandler {
    /**
     * Kept fixed; the class adds no fields of its own.
     */
    private static final long serialVersionUID = 1L;
}
