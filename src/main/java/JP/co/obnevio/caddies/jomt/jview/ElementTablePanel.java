package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import unnamed.ElementJTable;
import unnamed.SortableTableModel;

/**
 * The panel of a table editor: one table of model elements in a scroll pane. It listens to the
 * mouse on the table header (subclasses save column widths and sort on it).
 */
public class ElementTablePanel extends JPanel implements MouseListener {

    private static final long serialVersionUID = 1L;

    /** The header of the name column. */
    protected String nameHeader = getResourceString("projectview.item.name.label");

    protected ElementJTable table = new ElementJTable();

    protected SortableTableModel tableModel;

    protected JScrollPane scrollPane;

    /** The label of the key, or the key where the resources have none. */
    protected static String getResourceString(String key) {
        // Falls back to the key, so a missing entry shows as its key rather than as blank text.
        String text = AppContext2.getResources().getString(key);
        return text != null ? text : key;
    }

    /** The model index of the column with the header, -1 where the table has none. */
    protected int getColumnIndex(JTable table, String header) {
        // Searches by header text in view order and returns the model index. The two indexes
        // differ once the user moves columns.
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            if (header.equals(table.getColumnModel().getColumn(i).getHeaderValue())) {
                return table.getColumnModel().getColumn(i).getModelIndex();
            }
        }
        return -1;
    }

    /**
     * The listener methods are empty; subclasses override the ones they need.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
}
