package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * A table model whose rows can be sorted by one column, ascending or, once the column's order is
 * toggled, descending (the table editor's header clicks and its stored "table.order").
 */
public class SortableTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * Columns listed here sort descending and all others ascending. A column keeps its order while
     * another is the sort key.
     */
    private final Set<Integer> descending = new HashSet<Integer>();
    /**
     * -1 until the first sort, so the first click on any column sorts it ascending.
     */
    private int sortColumn = -1;

    public boolean isDescending(int column) {
        return descending.contains(column);
    }

    /** Flips the order of the column between ascending and descending. */
    public void toggleOrder(int column) {
        // remove returns false when the column was ascending; it is then made descending.
        if (!descending.remove(column)) {
            descending.add(column);
        }
    }

    /**
     * A header click: the rows are sorted by the column, ascending when they were sorted by
     * another one; a second click on the same column flips its order.
     */
    public void toggleSort(int column) {
        if (column == sortColumn) {
            toggleOrder(column);
        } else {
            // Switching to another column always starts it ascending.
            descending.remove(column);
        }
        sortByColumn(column);
    }

    /** Makes the column the sort key: the rows are sorted by it in its current order. */
    public void setSortColumn(int column) {
        sortByColumn(column);
    }

    /** Sorts the rows by the column in its current order. */
    @SuppressWarnings("unchecked")
    public void sortByColumn(final int column) {
        // An out-of-range column is ignored, and the sort column stays unchanged.
        if (column < 0 || column >= getColumnCount()) {
            return;
        }
        sortColumn = column;
        final boolean desc = isDescending(column);
        Vector<Vector> rows = getDataVector();
        // List.sort is stable, so rows with equal keys keep their relative order.
        rows.sort((a, b) -> {
            // Case is ignored: "apple" and "Apple" tie.
            int c = getSortKey(a.get(column), column).compareToIgnoreCase(getSortKey(b.get(column), column));
            return desc ? -c : c;
        });
        // Rows are reordered in place, so the whole table is reported changed.
        fireTableDataChanged();
    }

    /** The text a cell is sorted by: the name of the element it shows. */
    protected String getSortKey(Object value, int column) {
        // A presentation without a model falls through to its toString.
        if (value instanceof IUPresentation && ((IUPresentation) value).getModel() != null) {
            value = ((IUPresentation) value).getModel();
        }
        if (value instanceof UModelElement) {
            String name = ((UModelElement) value).getNameString();
            // A null name sorts as "", before every named element when ascending.
            return name == null ? "" : name;
        }
        return value == null ? "" : value.toString();
    }
}
