package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;

/**
 * Put on the scroll pane of a tab's table: a click beside the rows ends the cell editing and the
 * selection, and lays the table out again to the pane's size.
 */
public class TableResizeListener implements MouseListener {

    private final StereotypeTab tab;
    private final JTable table;

    public TableResizeListener(StereotypeTab tab, JTable table) {
        this.tab = tab;
        this.table = table;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // Editing is stopped before the selection is cleared, so the typed value is kept rather
        // than dropped.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        table.clearSelection();
        // revalidate lays the table out again to the pane's size; the repaint then shows the
        // cleared selection.
        table.revalidate();
        tab.repaint();
    }

    /**
     * Only clicks matter; the other mouse events are ignored.
     */
    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent event) {
    }

    @Override
    public void mouseReleased(MouseEvent event) {
    }
}
