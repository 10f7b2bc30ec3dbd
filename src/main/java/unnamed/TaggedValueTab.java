package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The tagged values of an element, a row of tag and value each.
 */
public class TaggedValueTab extends AbstractModelTab {

    private static final long serialVersionUID = 1L;

    private final DefaultTableModel rows = new DefaultTableModel(new Object[] { "Tag", "Value" }, 0) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    @Override
    protected void createContents() {
        rows.setColumnIdentifiers(new Object[] { getResourceString("projectview.item.tag.label"),
            getResourceString("projectview.item.value.label") });
        add(new JScrollPane(new JTable(rows)), BorderLayout.CENTER);
    }

    @Override
    protected void updateContents() {
        rows.setRowCount(0);
        if (model == null) {
            return;
        }
        for (Object o : model.getTaggedValue()) {
            UTaggedValue tv = (UTaggedValue) o;
            String tag = tv.getTag() == null ? "" : tv.getTag().getName();
            String value = tv.getValue() == null ? "" : tv.getValue().getBody();
            rows.addRow(new Object[] { tag, value });
        }
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.tagged_value.label");
    }
}
