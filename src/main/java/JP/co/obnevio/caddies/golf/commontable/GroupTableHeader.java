/*
 * Draws a table header in which each column's group cells sit stacked above its own header cell,
 * using GroupColumnModel.getColumnGroups for the groups of each column. Each group is painted only
 * at the first column found under it; later columns reuse its rectangle just to move further down.
 * The column's own cell fills whatever height is left. The preferred height is the tallest
 * column's own header plus its group heights.
 */
package JP.co.obnevio.caddies.golf.commontable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A table header that shows the column groups of its {@link GroupColumnModel} as cells spanning
 * their columns, above the columns' own header cells.
 */
public class GroupTableHeader extends JTableHeader {
    private static final long serialVersionUID = 1L;

    public GroupTableHeader(GroupColumnModel model) {
        super(model);
        // Groups span adjacent columns, so the columns keep their places.
        setReorderingAllowed(false);
    }

    @Override
    public void updateUI() {
        // Installs the grouping UI in place of the look-and-feel's header UI, also on each
        // look-and-feel change.
        setUI(new GroupTableHeaderUI());
    }

    private GroupColumnModel groupModel() {
        return (GroupColumnModel) getColumnModel();
    }

    /**
     * Renders a column's header value with its own renderer or the header default, passing row -1
     * as header cells do.
     */
    private Component headerComponent(TableColumn column, int index) {
        TableCellRenderer renderer = column.getHeaderRenderer();
        if (renderer == null) {
            renderer = getDefaultRenderer();
        }
        return renderer.getTableCellRendererComponent(getTable(), column.getHeaderValue(), false,
                false, -1, index);
    }

    /** Paints each column's group cells, each group once, and the column's own cell below them. */
    private class GroupTableHeaderUI extends BasicTableHeaderUI {
        @Override
        public void paint(Graphics g, JComponent c) {
            JTable table = getTable();
            Rectangle clip = g.getClipBounds();
            // Keyed by identity, so each group object is painted once even when it is returned for
            // several columns.
            Map<ColumnGroup, Rectangle> done = new IdentityHashMap<>();
            int height = getHeight();
            int x = 0;
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                TableColumn column = columnModel.getColumn(i);
                int width = column.getWidth();
                int y = 0;
                for (ColumnGroup group : groupModel().getColumnGroups(column)) {
                    Rectangle cell = done.get(group);
                    if (cell == null) {
                        // The group cell starts at the left edge of the first column under it and
                        // takes its size from computeSize, not from the columns' widths.
                        Dimension size = group.computeSize(table);
                        cell = new Rectangle(x, y, size.width, size.height);
                        done.put(group, cell);
                        if (clip == null || cell.intersects(clip)) {
                            Component comp = group.getRenderer().getTableCellRendererComponent(
                                    table, group.getName(), false, false, -1, -1);
                            rendererPane.paintComponent(g, comp, header, cell.x, cell.y,
                                    cell.width, cell.height, true);
                        }
                    }
                    // y moves down by the group's height for painted and reused groups alike, so
                    // the column cell starts below all its groups.
                    y += cell.height;
                }
                // The column cell takes the rest of the header height; with header height 40 and
                // one group 20 high, the cell is at y 20 and 20 high.
                Rectangle cell = new Rectangle(x, y, width, height - y);
                if (clip == null || cell.intersects(clip)) {
                    rendererPane.paintComponent(g, headerComponent(column, i), header, cell.x,
                            cell.y, cell.width, cell.height, true);
                }
                x += width;
            }
            // Clears the components the renderer pane was given, so they are not kept after
            // painting.
            rendererPane.removeAll();
        }

        @Override
        public Dimension getPreferredSize(JComponent c) {
            JTable table = getTable();
            int height = 0;
            // Widths are summed in a long and clamped to Integer.MAX_VALUE, so very many wide
            // columns cannot wrap to a negative width.
            long width = 0;
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                TableColumn column = columnModel.getColumn(i);
                int h = headerComponent(column, i).getPreferredSize().height;
                List<ColumnGroup> groups = groupModel().getColumnGroups(column);
                for (ColumnGroup group : groups) {
                    h += group.computeSize(table).height;
                }
                // Height is the largest per column sum; e.g. a 20-high header under a 15-high
                // group gives 35, beating a bare column's 20.
                height = Math.max(height, h);
                width += column.getPreferredWidth();
            }
            return new Dimension((int) Math.min(width, Integer.MAX_VALUE), height);
        }
    }
}
