package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A selection dialog that lists the items to choose from with a check box each (the printing
 * dialogs: which diagrams to print). The chosen items are the checked ones.
 */
public abstract class ChooserDialog extends AbstractSelectionDialog {

    private static final long serialVersionUID = 1L;

    protected ChooserDialog(JFrame parent, boolean multiSelect, boolean showSelectAll) {
        super(parent, multiSelect, showSelectAll);
    }

    @Override
    protected void initComponents() {
        // The check list fills the centre and the button bar goes below it.
        JPanel basePanel = new JPanel(new BorderLayout());
        contentPanel = new CheckListPanel();
        basePanel.add(BorderLayout.CENTER, contentPanel);
        basePanel.add(BorderLayout.SOUTH, createButtonBar());
        getContentPane().add(basePanel);
    }

    /** Puts the items in the list, none checked. */
    protected void setItems(List items) {
        ((CheckListPanel) contentPanel).setItems(items);
    }

    /** The checked items, in list order. */
    @Override
    public List getSelectedItems() {
        // Checked entries count as chosen, not the rows highlighted in the list.
        return getCheckedItems();
    }
}
