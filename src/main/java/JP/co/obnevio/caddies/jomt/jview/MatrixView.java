package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import unnamed.ComponentHolder;
import unnamed.PopupMenuElement;

/**
 * The editor of a matrix (CRUD) diagram: a table of its visible rows and columns, each cell
 * showing the label of its value cell. The matrix commands read the selected cells from here.
 */
public class MatrixView extends CrudView {

    private final UMatrixDiagram matrix;
    private final MatrixTableModel tableModel = new MatrixTableModel();
    private final JTable table = new JTable(tableModel);
    private final JList rowHeader = new JList();

    public MatrixView(UMatrixDiagram matrix) {
        this.matrix = matrix;
        table.setCellSelectionEnabled(true);
        // Row labels take the table's row height so that they line up with the table rows.
        rowHeader.setFixedCellHeight(table.getRowHeight());
        // Fills the table and the row labels before the view is first shown.
        refresh();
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

    /** The whole matrix shrunk onto one page. */
    @Override
    public java.awt.print.Printable getPrintable() {
        return new JP.co.obnevio.caddies.jomt.jview.swing.CrudPanel(matrix).getPrintable(null, false);
    }

    /** The matrix printed row by row: one entry for each page it takes on the format. */
    @Override
    public java.util.List getPrintables(java.awt.print.PageFormat format) {
        JP.co.obnevio.caddies.jomt.jview.swing.CrudPanel panel = new JP.co.obnevio.caddies.jomt.jview.swing.CrudPanel(matrix);
        // The layout of the pages uses the format; the page count is read only after this call.
        java.awt.print.Printable printable = panel.getPrintable(format, true);
        setPageCount(panel.getPageCount());
        java.util.List pages = new java.util.ArrayList();
        // The same printable is listed once per page; the page index it is printed with picks the
        // page.
        for (int i = 0; i < panel.getPageCount(); i++) {
            pages.add(printable);
        }
        return pages;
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
        // Structure changed, not only data, because the number of rows and columns and the column
        // names follow the matrix.
        tableModel.fireTableStructureChanged();
        rowHeader.setListData(rowLabels());
    }

    /** The component shown in the editor area: the table scrolled, the row labels beside it. */
    @Override
    protected ComponentHolder createComponent() {
        javax.swing.JScrollPane scroll = new javax.swing.JScrollPane(table);
        scroll.setRowHeaderView(rowHeader);
        return new ComponentHolder(scroll);
    }

    /** The labels of the visible rows, shown beside the table. */
    @Override
    public ComponentHolder getRowHeader() {
        return new ComponentHolder(rowHeader);
    }

    /** The labels of the visible columns: the table's header. */
    @Override
    public ComponentHolder getColumnHeader() {
        return new ComponentHolder(table.getTableHeader());
    }

    /** A right click on a cell outside the selection selects that cell, which the menu then acts on. */
    @Override
    public void preparePopupMenu(PopupMenuElement menu, MouseEvent e) {
        // Clicks on the headers or the row labels leave the selection as it is.
        if (e.getComponent() != table) {
            return;
        }
        int row = table.rowAtPoint(e.getPoint());
        int column = table.columnAtPoint(e.getPoint());
        // A click outside any cell gives -1 and changes nothing; a click inside the selection
        // keeps a multi-cell selection.
        if (row >= 0 && column >= 0 && !table.isCellSelected(row, column)) {
            table.changeSelection(row, column, false, false);
        }
    }

    private String[] rowLabels() {
        // With no matrix there are no row labels.
        String[] labels = new String[matrix == null ? 0 : getRowCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = headerText(matrix.getShowRowHeader(i));
        }
        return labels;
    }

    private static String headerText(IUPresentation header) {
        if (header instanceof ILabelPresentation) {
            String label = ((ILabelPresentation) header).getLabel();
            return label == null ? "" : label;
        }
        return "";
    }

    /**
     * Holds no copy of the matrix: every call reads it anew, so refresh only has to fire the
     * change.
     */
    private class MatrixTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        @Override
        public int getRowCount() {
            // With no matrix the table is empty.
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
