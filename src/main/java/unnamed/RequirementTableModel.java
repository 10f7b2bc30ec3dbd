package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The model of a requirement table: each row holds the row presentation of one requirement in
 * every visible column (ID, name, text, in that order). A cell shows the requirement's ID
 * (tagged value jude.require.id), name or text (jude.require.text); an edited cell keeps the
 * typed text until the table is read anew (RequirementTableUpdateCommand writes it).
 */
public class RequirementTableModel extends SortableTableModel {

    private static final long serialVersionUID = 1L;

    static final String ID = "id";
    static final String NAME = "name";
    static final String TEXT = "text";

    private boolean idVisible;
    private boolean nameVisible;
    private boolean textVisible;
    private Object order;
    /**
     * Keyed by row presentation, then column kind, so edits follow a row through sorting.
     */
    private final Map<Object, Map<String, String>> edits = new HashMap<Object, Map<String, String>>();

    public RequirementTableModel(int columnCount, boolean idVisible, boolean nameVisible,
            boolean textVisible, Object order) {
        setColumnCount(columnCount);
        this.idVisible = idVisible;
        this.nameVisible = nameVisible;
        this.textVisible = textVisible;
        this.order = order;
    }

    @Override
    public ITableRowPresentation getValueAt(int row, int column) {
        Object value = super.getValueAt(row, column);
        // Cells that hold no row presentation give null.
        return value instanceof ITableRowPresentation ? (ITableRowPresentation) value : null;
    }

    /** An edited cell: the typed text is kept for the row's requirement; the row stays. */
    @Override
    public void setValueAt(Object value, int row, int column) {
        ITableRowPresentation p = getValueAt(row, column);
        // Storing a presentation, or writing to a cell without one, replaces the cell; anything
        // else is typed text kept aside.
        if (p == null || value instanceof ITableRowPresentation) {
            super.setValueAt(value, row, column);
            return;
        }
        Map<String, String> cells = edits.get(p);
        if (cells == null) {
            cells = new HashMap<String, String>();
            edits.put(p, cells);
        }
        // Null is kept as an empty string; keyed by kind, so the edit shows in whichever column
        // shows that kind.
        cells.put(getColumnKind(column), value == null ? "" : value.toString());
        fireTableCellUpdated(row, column);
    }

    /** New rows: the edits of the old ones are dropped (none yet while the super constructor sets the first). */
    @Override
    public void setDataVector(Vector dataVector, Vector columnIdentifiers) {
        // Null while the super constructor calls this, since field initializers run only after it
        // returns.
        if (edits != null) {
            edits.clear();
        }
        super.setDataVector(dataVector, columnIdentifiers);
    }

    public void setIdVisible(boolean visible) {
        idVisible = visible;
    }

    public void setNameVisible(boolean visible) {
        nameVisible = visible;
    }

    public void setTextVisible(boolean visible) {
        textVisible = visible;
    }

    /** The stored sort order of the table ("table.order": id_asc, name_desc, ...). */
    public void setOrder(Object order) {
        this.order = order;
    }

    /** What the column shows: ID, NAME or TEXT, by the visible columns in that order. */
    String getColumnKind(int column) {
        // Example: ID hidden, name and text visible gives column 0 = NAME, column 1 = TEXT.
        List<String> kinds = new ArrayList<String>(3);
        if (idVisible) {
            kinds.add(ID);
        }
        if (nameVisible) {
            kinds.add(NAME);
        }
        if (textVisible) {
            kinds.add(TEXT);
        }
        // Columns outside the visible ones fall back to NAME.
        return column >= 0 && column < kinds.size() ? kinds.get(column) : NAME;
    }

    /** The text of a cell: the typed one where the cell was edited, else the requirement's. */
    public String getCellText(int row, int column) {
        ITableRowPresentation p = getValueAt(row, column);
        if (p == null) {
            Object value = super.getValueAt(row, column);
            return value == null ? "" : value.toString();
        }
        String kind = getColumnKind(column);
        Map<String, String> cells = edits.get(p);
        // containsKey, so an edit to empty text still overrides the requirement's text.
        if (cells != null && cells.containsKey(kind)) {
            return cells.get(kind);
        }
        return getText(p.getModel(), kind);
    }

    @Override
    protected String getSortKey(Object value, int column) {
        if (value instanceof ITableRowPresentation) {
            // Sorts by the requirement's own text; typed edits do not change the order.
            return getText(((ITableRowPresentation) value).getModel(), getColumnKind(column));
        }
        return super.getSortKey(value, column);
    }

    private static String getText(UModelElement element, String kind) {
        if (element == null) {
            return "";
        }
        if (NAME.equals(kind)) {
            String name = element.getNameString();
            return name == null ? "" : name;
        }
        // Every kind other than NAME reads a tagged value: ID reads the id tag, anything else the
        // text tag.
        UTaggedValue tag = element.getTaggedValue(ID.equals(kind) ? "jude.require.id" : "jude.require.text");
        // A missing tag, value or body each give an empty string.
        return tag == null || tag.getValue() == null || tag.getValue().getBody() == null ? "" : tag.getValue().getBody();
    }

    /** The text of a table's cell, through its RequirementTableModel. */
    static String getCellText(JTable table, Object value, int row, int column) {
        if (table != null && table.getModel() instanceof RequirementTableModel) {
            // View indices are converted, since sorting and moved columns make view and model
            // order differ.
            return ((RequirementTableModel) table.getModel()).getCellText(
                    table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
        }
        return value == null ? "" : value.toString();
    }

    /** Shows a requirement table's cell as its text (IdCellRenderer, NameCellRenderer, TextCellRenderer). */
    static class CellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            return super.getTableCellRendererComponent(table, getCellText(table, value, row, column),
                    isSelected, hasFocus, row, column);
        }
    }

    /**
     * Edits a requirement table's cell as one line of text; when the edit stops, the typed text
     * is written to the model (IdCellEditor, NameCellEditor, TextCellEditor).
     */
    static class CellEditor extends DefaultCellEditor {
        private static final long serialVersionUID = 1L;

        CellEditor() {
            super(new JTextField());
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                int row, int column) {
            return super.getTableCellEditorComponent(table, getCellText(table, value, row, column),
                    isSelected, row, column);
        }

        @Override
        public boolean stopCellEditing() {
            // When the base editor refuses to stop, nothing is written and editing goes on.
            if (!super.stopCellEditing()) {
                return false;
            }
            // Runs after the editor has stopped, when JTable has already stored the typed text
            // through setValueAt.
            CommandManager.getInstance().execute(
                    new JP.co.obnevio.caddies.jomt.jcontrol.RequirementTableUpdateCommand());
            return true;
        }
    }
}
