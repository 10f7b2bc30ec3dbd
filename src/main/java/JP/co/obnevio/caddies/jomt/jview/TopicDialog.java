/*
 * Builds a modal dialog with one table row per pasted line, showing a check box (initially
 * ticked), the line's trimmed text as the element name, and a type chosen from a combo box of
 * labels loaded from the resources under TYPE_PREFIX. OK and Cancel both commit any cell still
 * being edited, record which button closed the dialog, and hide it. After that, getTopics,
 * getTopicNames and getTopicTypes each read only the ticked rows, in row order, so their lists
 * line up index by index. getTopics returns null after Cancel.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.PropertyStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Asks how text lines pasted on a UML diagram become model elements: per line (topic) whether it
 * is converted, the name of the element and its type (the labels AdvancedConvertToUMLCommand
 * reads, "ui.mindmap_topic_uml_convert.*.label").
 */
public class TopicDialog extends BaseDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    private static final String TYPE_PREFIX = "ui.mindmap_topic_uml_convert";

    private final List topics;
    private final DefaultTableModel model;
    private final JTable table;
    private final JButton okButton = new JButton();
    private final JButton cancelButton = new JButton();
    private boolean confirmed;

    /**
     * @param topics the pasted lines
     * @param diagramType the type of the diagram pasted on ("Class Diagram", "UseCase Diagram", ...)
     */
    public TopicDialog(JFrame frame, List topics, String diagramType) {
        super(frame, true);
        this.topics = topics;
        List<String> types = loadTypes();
        // With no labels loaded, every row starts with the empty string as its type, and the combo
        // box offers nothing.
        String defaultType = types.isEmpty() ? "" : types.get(0);
        // A "UseCase Diagram" asks for the usecase label and every other diagram type for the
        // class label. It replaces the default only if it is among the loaded labels: with labels
        // loaded as A, B where B is the class label, class diagram rows start at B.
        String preferred = label("UseCase Diagram".equals(diagramType) ? "usecase" : "class");
        if (preferred != null && types.contains(preferred)) {
            defaultType = preferred;
        }
        model = new DefaultTableModel(new Object[] { "", "Name", "Type" }, 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public Class getColumnClass(int column) {
                // Reporting Boolean for column 0 lets JTable render and edit that column as a
                // check box.
                return column == 0 ? Boolean.class : String.class;
            }
        };
        for (Object topic : topics) {
            // Rows are added in topic order, so a row index is also the index into topics that
            // getTopics relies on.
            model.addRow(new Object[] { Boolean.TRUE, String.valueOf(topic).trim(), defaultType });
        }
        table = new JTable(model);
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JComboBox(types.toArray())));

        okButton.setText(translate("projectview.button.ok.label"));
        cancelButton.setText(translate("projectview.button.cancel.label"));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        setSize(460, 320);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Stopping the edit first writes a name or type still being edited into the model before
        // the getters read it.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        // Any source but okButton, here Cancel, leaves confirmed false.
        confirmed = e.getSource() == okButton;
        setVisible(false);
    }

    /** The lines to convert; null where the dialog was cancelled. */
    public List getTopics() {
        if (!confirmed) {
            return null;
        }
        List result = new ArrayList();
        for (int row = 0; row < model.getRowCount(); row++) {
            // Boolean.TRUE.equals counts both a null cell and an unticked box as not selected.
            if (Boolean.TRUE.equals(model.getValueAt(row, 0))) {
                result.add(topics.get(row));
            }
        }
        return result;
    }

    /** The names of the elements, in the order of getTopics(). */
    public List getTopicNames() {
        return checkedColumn(1);
    }

    /** The type labels of the elements, in the order of getTopics(). */
    public List getTopicTypes() {
        return checkedColumn(2);
    }

    /**
     * Uses the same ticked-row filter as getTopics, so the nth name and nth type belong to the nth
     * returned topic.
     */
    private List checkedColumn(int column) {
        List result = new ArrayList();
        for (int row = 0; row < model.getRowCount(); row++) {
            if (Boolean.TRUE.equals(model.getValueAt(row, 0))) {
                result.add(model.getValueAt(row, column));
            }
        }
        return result;
    }

    /** The labels of the types the conversion knows. */
    private static List<String> loadTypes() {
        List<String> types = new ArrayList<String>();
        PropertyStore resources = AppContext2.getResources();
        if (resources != null) {
            // Labels keep the order getKeys yields; a key whose label lookup gives null is
            // skipped.
            for (String name : resources.getKeys(TYPE_PREFIX)) {
                String text = label(name);
                if (text != null) {
                    types.add(text);
                }
            }
        }
        return types;
    }

    private static String label(String name) {
        PropertyStore resources = AppContext2.getResources();
        // The key is built as prefix, name and ".label" joined with dots; there is no resource
        // store before AppContext2 provides one.
        return resources == null ? null : resources.getString(TYPE_PREFIX + "." + name + ".label");
    }

    private static String translate(String key) {
        PropertyStore resources = AppContext2.getResources();
        String text = resources == null ? null : resources.getString(key);
        // A missing text falls back to the key itself, so a button never ends up without a
        // caption.
        return text == null ? key : text;
    }
}
