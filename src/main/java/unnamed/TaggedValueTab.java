package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ChangeTaggedValueCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * The tagged values of an element, a row of tag and value each, and an empty row last. A tag or
 * value edited in a row is changed by ChangeTaggedValueCommand; a tag typed in the last row adds
 * a tagged value (model parameters of operation 0).
 */
public class TaggedValueTab extends AbstractModelTab {

    private static final long serialVersionUID = 1L;

    /**
     * These column names only stand until createContents puts in the resource labels.
     */
    private final DefaultTableModel rows = new DefaultTableModel(new Object[] { "Tag", "Value" }, 0);

    /** The tagged values of the rows. */
    private final List<UTaggedValue> values = new ArrayList<UTaggedValue>();

    @Override
    protected void createContents() {
        rows.setColumnIdentifiers(new Object[] { getResourceString("projectview.item.tag.label"),
            getResourceString("projectview.item.value.label") });
        // Only user edits of a real row count: header events (row -1) and updates made while
        // updateContents refills the rows are ignored.
        rows.addTableModelListener(e -> {
            if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() >= 0 && !isUpdating()) {
                edited(e.getFirstRow());
            }
        });
        add(new JScrollPane(new JTable(rows)), BorderLayout.CENTER);
    }

    @Override
    protected void updateContents() {
        // Rows and values are cleared together so that row i always matches values.get(i).
        rows.setRowCount(0);
        values.clear();
        // With no model the table stays empty, without even the last row.
        if (model == null) {
            return;
        }
        for (Object o : model.getTaggedValue()) {
            UTaggedValue tv = (UTaggedValue) o;
            // A missing tag or value shows as an empty cell.
            String tag = tv.getTag() == null ? "" : tv.getTag().getName();
            String value = tv.getValue() == null ? "" : tv.getValue().getBody();
            values.add(tv);
            rows.addRow(new Object[] { tag, value });
        }
        // The empty last row is where a new tag is typed; it is added even when there are no
        // tagged values.
        rows.addRow(new Object[] { "", "" });
    }

    /** A row was edited: its tagged value changes, or the last row's tag is added. */
    private void edited(int row) {
        // Row values.size() is the empty last row, so a typed tag adds a tagged value instead of
        // changing one.
        if (row >= values.size()) {
            applyModelParameters();
            return;
        }
        ChangeTaggedValueCommand command = new ChangeTaggedValueCommand();
        command.setModelElement(model);
        command.setTaggedValue(values.get(row));
        command.setTag(String.valueOf(rows.getValueAt(row, 0)));
        command.setValue(String.valueOf(rows.getValueAt(row, 1)));
        CommandManager.getInstance().execute(command);
    }

    /** A tag typed in the last row, as the parameters that add it to the element. */
    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        // last is -1 before updateContents has filled the table; the tag is then empty.
        int last = rows.getRowCount() - 1;
        String tag = last < 0 ? "" : String.valueOf(rows.getValueAt(last, 0)).trim();
        // Parameters only when the last row is the new-value row and the trimmed tag is not empty;
        // otherwise the list is empty. The value is taken as typed, untrimmed.
        if (model != null && last >= values.size() && tag.length() > 0) {
            ModelParameters p = new ModelParameters(null, 0, UTaggedValue.class);
            p.put("i2", model);
            p.put("t3", tag);
            p.put("v0", String.valueOf(rows.getValueAt(last, 1)));
            list.add(p);
        }
        return list;
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.tagged_value.label");
    }
}
