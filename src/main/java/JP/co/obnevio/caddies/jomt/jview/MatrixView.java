package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The editor of a matrix (CRUD) diagram: a table of its visible rows and columns, each cell
 * showing the label of its value cell. The matrix commands read the selected cells from here.
 */
public class MatrixView extends CrudView {

    private final UMatrixDiagram matrix;
    private final MatrixTableModel tableModel = new MatrixTableModel();
    private final JTable table = new JTable(tableModel);

    public MatrixView(UMatrixDiagram matrix) {
        this.matrix = matrix;
        table.setCellSelectionEnabled(true);
        tableModel.fireTableStructureChanged();
    }

    public UMatrixDiagram getMatrix() {
        return matrix;
    }

    @Override
    public Object getEditTarget() {
        return matrix;
    }

    /** The table that shows the matrix. */
    public JTable getTable() {
        return table;
    }

    /** The visible rows. */
    public int getRowCount() {
        return matrix.getShowRowCount();
    }

    /** The visible columns. */
    public int getColumnCount() {
        return matrix.getShowColumnCount();
    }

    public int[] getSelectedRows() {
        return table.getSelectedRows();
    }

    public int[] getSelectedColumns() {
        return table.getSelectedColumns();
    }

    /** The text of the value cell at the visible row and column; empty where it has none. */
    public String getValueAt(int row, int column) {
        IUPresentation cell = matrix.getShowValueCell(row, column);
        if (cell instanceof ILabelPresentation) {
            String label = ((ILabelPresentation) cell).getLabel();
            return label == null ? "" : label;
        }
        return "";
    }

    /** Shows the matrix as it stands now. */
    @Override
    public void refresh() {
        tableModel.fireTableStructureChanged();
    }

    private static String headerText(IUPresentation header) {
        if (header instanceof ILabelPresentation) {
            String label = ((ILabelPresentation) header).getLabel();
            return label == null ? "" : label;
        }
        return "";
    }

    private class MatrixTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        @Override
        public int getRowCount() {
            return matrix == null ? 0 : MatrixView.this.getRowCount();
        }

        @Override
        public int getColumnCount() {
            return matrix == null ? 0 : MatrixView.this.getColumnCount();
        }

        @Override
        public String getColumnName(int column) {
            return headerText(matrix.getShowColumnHeader(column));
        }

        @Override
        public Object getValueAt(int row, int column) {
            return MatrixView.this.getValueAt(row, column);
        }
    }
}
