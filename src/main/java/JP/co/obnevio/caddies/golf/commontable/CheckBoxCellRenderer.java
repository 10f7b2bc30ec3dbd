/*
 * A single check box that the table reuses to paint every cell of its column. Before each paint it
 * takes the cell's value and the table's selection colours.
 */
package JP.co.obnevio.caddies.golf.commontable;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a cell's Boolean value (or the text "true") as a centred check box.
 */
public class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {
    private static final long serialVersionUID = 1L;

    public CheckBoxCellRenderer() {
        setHorizontalAlignment(CENTER);
        setBorderPainted(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        // Only Boolean.TRUE or the exact string "true" check the box; "TRUE", null or any other
        // value leave it unchecked.
        setSelected(Boolean.TRUE.equals(value) || "true".equals(value));
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        // A focused cell gets the look-and-feel's focus border; other cells have none.
        setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null);
        return this;
    }
}
