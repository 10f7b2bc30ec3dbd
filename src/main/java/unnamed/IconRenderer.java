package unnamed;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows an icon cell of a table (the stereotype icons): the icon centred, or the value's text. */
public class IconRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    public IconRenderer() {
        // Centred once here; every cell the renderer shows keeps it.
        setHorizontalAlignment(CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
            boolean focused, int row, int column) {
        // An icon value is passed on as null so its toString text is not shown beside the icon.
        super.getTableCellRendererComponent(table, value instanceof Icon ? null : value, selected, focused, row, column);
        // Any other value clears the icon left from the previous cell, since one renderer serves
        // every cell.
        setIcon(value instanceof Icon ? (Icon) value : null);
        return this;
    }
}
