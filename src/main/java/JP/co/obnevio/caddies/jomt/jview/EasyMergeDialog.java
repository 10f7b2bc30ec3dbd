/*
 * Shows the import's conflict rows in a four-column table and records on each row whether the
 * imported element is merged in. The table reads and writes the inherited conflictElements list
 * through RowModel, and ticking a merge cell sets that row's choice and lets the row update the
 * rows related to it. OK and Cancel both end in actionPerformed, which sets approved and, on OK,
 * takes the keep-matrix checkbox and marks every row resolved and fixed. applyByTemplate reaches
 * an approved outcome without any window, merging wherever an imported element exists.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The merge dialog of an import (named by jude.easy_merge_dialog): one line per conflict row,
 * the open project's element, the imported one, and whether the imported one is merged in; the
 * user's choices are fixed on the rows when the dialog is approved.
 */
public class EasyMergeDialog extends MergeDialog {

    private JTable table;
    private JCheckBox keepMatrixBox;
    private JButton okButton;
    private JButton cancelButton;

    protected EasyMergeDialog(JFrame owner, List conflictElements,
            EntityRoot firstRoot, EntityRoot secondRoot, boolean keepBaseMatrixValue) {
        super(owner, conflictElements, firstRoot, secondRoot, keepBaseMatrixValue);
    }

    /** Made by ImportModelByUUIDCommand through reflection. */
    public static EasyMergeDialog instance(JFrame owner, List conflictElements,
            EntityRoot firstRoot, EntityRoot secondRoot, boolean keepBaseMatrixValue) {
        return new EasyMergeDialog(owner, conflictElements, firstRoot, secondRoot, keepBaseMatrixValue);
    }

    @Override
    protected Dimension getDefaultSize() {
        // The size the dialog asks for by default, 600 pixels wide and 400 high.
        return new Dimension(600, 400);
    }

    @Override
    protected void initComponents() {
        // RowModel is an inner class, so it reads the dialog's conflictElements list directly
        // rather than a copy of it.
        table = new JTable(new RowModel());
        // Starts from the keepBaseMatrixValue given to the constructor; the checkbox state is
        // copied back into that field only when OK is pressed.
        keepMatrixBox = new JCheckBox(getResourceString("ui.easy_merge_dialog.keep_matrix_value.label"),
                keepBaseMatrixValue);
        okButton = new JButton(getResourceString("projectview.button.ok.label"));
        cancelButton = new JButton(getResourceString("projectview.button.cancel.label"));
        // Both buttons share actionPerformed, which tells them apart by the event source.
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(keepMatrixBox);
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    @Override
    protected String[] getBoundsKeys() {
        // The four keys for this dialog's bounds, in the order width, height, location x, location
        // y.
        return new String[] {"ui.easyMergeDialog.size.width", "ui.easyMergeDialog.size.height",
            "ui.easyMergeDialog.location.x", "ui.easyMergeDialog.location.y"};
    }

    @Override
    public boolean isKeepBaseMatrixValue() {
        return keepBaseMatrixValue;
    }

    /** Takes the choices without showing the dialog: every open row merges the imported side. */
    public void applyByTemplate() {
        // Rows that are not in conflict or are already fixed keep what they hold. Each other row
        // merges exactly when it has an imported element, so a row whose incoming side is null
        // keeps the base. applyChoice also gets the whole list.
        for (Iterator it = conflictElements.iterator(); it.hasNext();) {
            ConflictElement row = (ConflictElement) it.next();
            if (row.isConflict() && !row.isFixed()) {
                row.applyChoice(row.getIncoming() != null, conflictElements);
            }
        }
        // Marks the outcome approved as the OK button does, while keepBaseMatrixValue stays as it
        // was given.
        approved = true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Commits a merge checkbox that is still being edited, so a tick made just before pressing
        // OK reaches its row through setValueAt before the rows are fixed.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        // Any source other than the OK button, that is the Cancel button, counts as not approved.
        approved = e.getSource() == okButton;
        if (approved) {
            keepBaseMatrixValue = keepMatrixBox.isSelected();
            // On OK every row is marked resolved and fixed, including rows that are not in
            // conflict.
            for (Iterator it = conflictElements.iterator(); it.hasNext();) {
                ConflictElement row = (ConflictElement) it.next();
                row.setResolved(true);
                row.setFixed(true);
            }
        }
        // Bounds are saved only while the window is on screen.
        if (isShowing()) {
            saveBounds();
        }
        setVisible(false);
    }

    /**
     * The text of a table cell. A model element gives its name. A presentation gives its model's
     * name, or its own id when the model is not a model element. Null gives "", and anything else
     * gives its string value.
     */
    private static String nameOf(Object element) {
        if (element instanceof UModelElement) {
            return ((UModelElement) element).getNameString();
        }
        if (element instanceof IUPresentation) {
            IUPresentation p = (IUPresentation) element;
            return p.getModel() instanceof UModelElement ? p.getModel().getNameString() : p.getId();
        }
        return element == null ? "" : String.valueOf(element);
    }

    /** Kind, this project's element, the imported element, merge. */
    private class RowModel extends AbstractTableModel {
        /**
         * Resource keys, which getColumnName translates.
         */
        private final String[] columns = {"ui.easy_merge_dialog.kind.label", "ui.easy_merge_dialog.base.label",
            "ui.easy_merge_dialog.incoming.label", "ui.easy_merge_dialog.merge.label"};

        @Override
        public int getRowCount() {
            // A null list shows as a table with no rows.
            return conflictElements == null ? 0 : conflictElements.size();
        }

        @Override
        public int getColumnCount() {
            return columns.length;
        }

        @Override
        public String getColumnName(int column) {
            return getResourceString(columns[column]);
        }

        @Override
        public Class getColumnClass(int column) {
            // Declaring column 3 as Boolean makes JTable render and edit it as a checkbox.
            return column == 3 ? Boolean.class : String.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Only the merge column is editable, so setValueAt is only reached for column 3.
            return column == 3;
        }

        @Override
        public Object getValueAt(int row, int column) {
            ConflictElement element = (ConflictElement) conflictElements.get(row);
            switch (column) {
            case 0:
                return element.getKind();
            case 1:
                return nameOf(element.getBase());
            case 2:
                return nameOf(element.getIncoming());
            default:
                return Boolean.valueOf(element.isMerge());
            }
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            ConflictElement element = (ConflictElement) conflictElements.get(row);
            // Null or any value other than Boolean.TRUE means the row does not merge.
            element.setMerge(Boolean.TRUE.equals(value));
            element.updateRelated(conflictElements);
            // The whole table is refreshed, not one cell, because updateRelated gets the whole
            // list and other rows' merge values may have changed.
            fireTableDataChanged();
        }
    }
}
