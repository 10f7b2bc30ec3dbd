package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The modal dialog in which the user ticks the hidden relations to show on the diagram: one row
 * per relation with its kind, name and ends. The relations whose ends are all on the diagram
 * start ticked; with addRelation (the command was asked to add the relations) every row does.
 */
public class RelationVisibilityChooserDialog extends BaseDialog {

    private static final long serialVersionUID = 1L;

    private final List elements;

    private final boolean[] checked;

    private boolean approved = false;

    /**
     * @param frame the owner
     * @param elements the relations offered
     * @param relations those of them that start ticked
     * @param addRelation whether every relation starts ticked
     * @param diagramMode whether the relations are those of the whole diagram rather than of the
     *            selection; the list shows them alike
     */
    public RelationVisibilityChooserDialog(JFrame frame, List elements, List relations,
            boolean addRelation, boolean diagramMode) {
        super(frame, true);
        // The list is copied, so row indexes stay aligned with checked[] even if the caller's list
        // changes later.
        this.elements = new ArrayList(elements);
        checked = new boolean[this.elements.size()];
        for (int i = 0; i < checked.length; i++) {
            // Membership uses equals(), so a relation counts as on the diagram only if it is equal
            // to one in the relations list.
            checked[i] = addRelation || relations.contains(this.elements.get(i));
        }
        JTable table = new JTable(new RelationTableModel());
        // Column 0 holds only the tick box, so it is kept narrow.
        table.getColumnModel().getColumn(0).setMaxWidth(40);

        JButton ok = new JButton(label("projectview.button.ok.label", "OK"));
        ok.addActionListener(e -> {
            approved = true;
            // Only OK sets approved. Cancel or closing the window leaves it false.
            dispose();
        });
        JButton cancel = new JButton(label("projectview.button.cancel.label", "Cancel"));
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
    }

    /** Whether the dialog was closed with OK. */
    public boolean isApproved() {
        return approved;
    }

    /** The ticked relations, in the order they were offered. */
    public List getSelectedElements() {
        List selected = new ArrayList();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                selected.add(elements.get(i));
            }
        }
        return selected;
    }

    private static String label(String key, String fallback) {
        String value = AppContext2.getResources().getString(key);
        return value == null ? fallback : value;
    }

    /** The kind of a relation as its model type names it: "Association", "Dependency", ... */
    private static String kindOf(Object relation) {
        // The leading "U" and trailing "Imp" are stripped, e.g. "UAssociationImp" becomes
        // "Association" and "UDependency" becomes "Dependency".
        String name = relation.getClass().getSimpleName();
        if (name.startsWith("U")) {
            name = name.substring(1);
        }
        return name.endsWith("Imp") ? name.substring(0, name.length() - 3) : name;
    }

    /** The names of the ends of a relation, "source - target". */
    private static String endsOf(Object relation) {
        List ends = new ArrayList();
        // The end order is each association end's type in connection order, then dependency
        // clients before suppliers, then subtype before supertype. Other kinds show no ends.
        if (relation instanceof UAssociation) {
            for (Iterator it = ((UAssociation) relation).getConnections().iterator(); it.hasNext();) {
                ends.add(((UAssociationEnd) it.next()).getType());
            }
        } else if (relation instanceof UDependency) {
            ends.addAll(((UDependency) relation).getClient());
            ends.addAll(((UDependency) relation).getSupplier());
        } else if (relation instanceof UGeneralization) {
            ends.add(((UGeneralization) relation).getSubtype());
            ends.add(((UGeneralization) relation).getSupertype());
        }
        StringBuilder text = new StringBuilder();
        for (Iterator it = ends.iterator(); it.hasNext();) {
            Object end = it.next();
            if (text.length() > 0) {
                text.append(" - ");
            }
            // An end that is not a model element adds no name.
            text.append(end instanceof UModelElement ? ((UModelElement) end).getNameString() : "");
        }
        return text.toString();
    }

    private class RelationTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        public int getRowCount() {
            return elements.size();
        }

        public int getColumnCount() {
            // This count must match the four names in getColumnName.
            return 4;
        }

        @Override
        public String getColumnName(int column) {
            // A column outside 0 to 3 throws ArrayIndexOutOfBoundsException.
            return new String[] {"", "Kind", "Name", "Ends"}[column];
        }

        @Override
        public Class getColumnClass(int column) {
            return column == 0 ? Boolean.class : String.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Only the tick column is editable, so setValueAt is reached only for column 0.
            return column == 0;
        }

        public Object getValueAt(int row, int column) {
            Object relation = elements.get(row);
            switch (column) {
            case 0:
                return Boolean.valueOf(checked[row]);
            case 1:
                return kindOf(relation);
            case 2:
                return relation instanceof UModelElement ? ((UModelElement) relation).getNameString() : "";
            default:
                return endsOf(relation);
            }
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // Any value other than Boolean.TRUE, null included, unticks the row.
            checked[row] = Boolean.TRUE.equals(value);
            fireTableCellUpdated(row, column);
        }
    }
}
