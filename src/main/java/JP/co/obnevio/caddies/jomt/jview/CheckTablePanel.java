package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;

import unnamed.SortableTableModel;

/**
 * A panel of one table whose rows the user checks (CheckVersionPanel): a click on a column
 * header sorts the rows by that column, each further click in the other order.
 */
public abstract class CheckTablePanel extends JPanel implements MouseListener, ListSelectionListener {

    private static final long serialVersionUID = 1L;

    protected JTable cellsByEntity;

    protected String[] columnNames;

    protected SortableTableModel tableModel;

    protected JScrollPane truncatedEntities;

    /** The label of the key, or the key where the resources have none. */
    protected static String getResourceString(String key) {
        String text = AppContext2.getResources().getString(key);
        return text != null ? text : key;
    }

    /** The model index of the column with the header, -1 where the table has none. */
    protected int getColumnIndex(JTable table, String header) {
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            // The header must not be null; header values are compared by equals.
            if (header.equals(table.getColumnModel().getColumn(i).getHeaderValue())) {
                // The model index, not the view index, since the user may have moved columns.
                return table.getColumnModel().getColumn(i).getModelIndex();
            }
        }
        return -1;
    }

    /** The values of the checked rows. */
    public abstract List getCheckedValues();

    @Override
    public void mouseClicked(MouseEvent e) {
        // Only clicks on a table header sort the rows; clicks from other sources, or before a
        // model is set, are ignored.
        if (!(e.getSource() instanceof JTableHeader) || tableModel == null) {
            return;
        }
        JTableHeader header = (JTableHeader) e.getSource();
        int column = header.getColumnModel().getColumnIndexAtX(e.getX());
        // -1 where the click lies past the last column.
        if (column != -1) {
            // The model index again, so moved columns sort by their own data.
            tableModel.toggleSort(header.getColumnModel().getColumn(column).getModelIndex());
        }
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
