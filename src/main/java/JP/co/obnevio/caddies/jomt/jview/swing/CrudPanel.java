package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jutil.TextMeasure;
import JP.co.obnevio.caddies.jomt.jview.CrudPrintHelper;
import JP.co.obnevio.caddies.jomt.jview.PrintSettings;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.BorderLayout;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The panel of a CRUD (matrix) diagram: its value cells in a table, the row headers in a table
 * beside it, and the two ways it prints (row by row over pages, or the whole table on a page).
 */
public class CrudPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    static final Logger logger = LoggerFactory.getLogger(CrudPanel.class);

    final UMatrixDiagram diagram;
    final CrudPrintHelper printHelper;
    final JTable table;
    final JTable rowHeaderTable;

    public CrudPanel(UMatrixDiagram diagram) {
        super(new BorderLayout());
        this.diagram = diagram;
        this.printHelper = new CrudPrintHelper(diagram);
        this.table = new JTable(new ValueModel());
        this.rowHeaderTable = new JTable(new RowHeaderModel());
        JScrollPane scroll = new JScrollPane(table);
        scroll.setRowHeaderView(rowHeaderTable);
        add(scroll, BorderLayout.CENTER);
    }

    /** Shows the diagram as it stands now. */
    public void refresh() {
        ((AbstractTableModel) table.getModel()).fireTableStructureChanged();
        ((AbstractTableModel) rowHeaderTable.getModel()).fireTableDataChanged();
    }

    /**
     * The printable of the diagram: row by row over the pages the rows take on the page format
     * (rows), else the whole table shrunk onto one page.
     */
    public Printable getPrintable(PageFormat pf, boolean rows) {
        for (JTable t : new JTable[] { table, rowHeaderTable }) {
            t.setSize(t.getPreferredSize());
            t.getTableHeader().setSize(t.getTableHeader().getPreferredSize());
            t.doLayout();
        }
        // the printables turn the column names upright: the header is as tall as the longest
        JTableHeader header = table.getTableHeader();
        double upright = header.getHeight();
        for (int i = 0; i < table.getColumnCount(); i++) {
            upright = Math.max(upright, TextMeasure.getStringWidth(header.getFont(), table.getColumnName(i)) + 6);
        }
        header.setSize(header.getWidth(), (int) Math.ceil(upright));
        if (!rows) {
            return new TablePrintable(this);
        }
        // the page area as RowPrintable takes it: margins of at least 24 points
        double top = Math.round(pf.getImageableY());
        double height = pf.getImageableHeight() - (top < 24.0 ? (24.0 - top) * 2 : 0)
                - PrintSettings.getHeaderHeight() - PrintSettings.getFooterHeight() - table.getTableHeader().getHeight();
        int[] printRows = getPrintRows(table);
        double[] pages = computePageHeights(table, height, new double[Math.max(1, printRows.length)], 1, printRows);
        int count = 0;
        while (count < pages.length && pages[count] > 0) {
            count++;
        }
        printHelper.setPageCount(count);
        return new RowPrintable(this);
    }

    /** The pages the rows took when the row printable was last made. */
    public int getPageCount() {
        return printHelper.getPageCount();
    }

    /** The rows printed: those that are shown (have a height). */
    int[] getPrintRows(JTable t) {
        int n = 0;
        int[] rows = new int[t.getRowCount()];
        for (int i = 0; i < rows.length; i++) {
            if (t.getRowHeight(i) > 0) {
                rows[n++] = i;
            }
        }
        int[] result = new int[n];
        System.arraycopy(rows, 0, result, 0, n);
        return result;
    }

    /**
     * Splits the rows over pages of the given height, each row's height taken at the scale: a
     * new array as long as pages, holding the height of the rows on each page.
     */
    double[] computePageHeights(JTable t, double pageHeight, double[] pages, double scale, int[] rows) {
        double[] result = new double[pages.length];
        int page = 0;
        for (int i = 0; i < rows.length && page < result.length; i++) {
            double h = t.getRowHeight(rows[i]) * scale;
            if (result[page] > 0 && result[page] + h > pageHeight) {
                page++;
                if (page >= result.length) {
                    break;
                }
            }
            result[page] += h;
        }
        return result;
    }

    /** A header with no headers under it: its text needs no room for the fold mark. */
    boolean isPlainHeader(IHeaderCellPresentation header) {
        List sub = header.getAllSubElements();
        return sub == null || sub.isEmpty();
    }

    private static String label(IUPresentation p) {
        if (p instanceof ILabelPresentation) {
            String s = ((ILabelPresentation) p).getLabel();
            return s == null ? "" : s;
        }
        return "";
    }

    private class ValueModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        @Override
        public int getRowCount() {
            return diagram.getShowRowCount();
        }

        @Override
        public int getColumnCount() {
            return diagram.getShowColumnCount();
        }

        @Override
        public String getColumnName(int column) {
            return label(diagram.getShowColumnHeader(column));
        }

        @Override
        public Object getValueAt(int row, int column) {
            return label(diagram.getShowValueCell(row, column));
        }
    }

    private class RowHeaderModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        @Override
        public int getRowCount() {
            return diagram.getShowRowCount();
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public Object getValueAt(int row, int column) {
            return label(diagram.getShowRowHeader(row));
        }
    }
}
