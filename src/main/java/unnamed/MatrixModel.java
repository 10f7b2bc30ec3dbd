package unnamed;

/**
 * The cells of a grid editor and its current cell, as a paste reads them.
 */
public interface MatrixModel {

    /** The row of the current cell; -1 where no cell is current. */
    int getRow();

    /** The column of the current cell; -1 where no cell is current. */
    int getColumn();

    /** What stands in the cell: its editor while it is being edited. */
    Object getCell(int column, int row);
}
