package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;


/**
 * Key handling of a requirement table (mode "P"): when the keys move the selection to one cell of
 * a row, the row's element is selected, as a click on it does (TableClickListener).
 */
class TableKeyListener extends KeyAdapter {

    final RequirementTablePanel owner;

    TableKeyListener(RequirementTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Only a selection of exactly one cell selects an element. An empty selection or several
        // cells do nothing.
        if (owner.table.getSelectedRowCount() != 1 || owner.table.getSelectedColumnCount() != 1) {
            return;
        }
        Object value = owner.table.getValueAt(owner.table.getSelectedRow(), owner.table.getSelectedColumn());
        // A cell holding any other value leaves the model selection as it is.
        if (value instanceof ITableRowPresentation) {
            RequirementTablePanel.invokeSelectElement(owner,
                    ((ITableRowPresentation) value).getModel());
        }
    }
}
