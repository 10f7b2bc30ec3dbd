package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Asks how mind map topics dropped on a diagram are converted: for each topic whether it is
 * converted, the kind it becomes (the kinds the diagram type offers, as AdvancedConvertToUMLCommand
 * names them) and the package (full name) a model element goes to; and which hyperlinks join the
 * topics and the created elements. The getters read the answer after setVisible returns;
 * getConvertTargets() is null when the user cancelled.
 */
public class ConvertToUmlDialog extends AbstractConversionDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    private static final String PREFIX = "ui.mindmap_topic_uml_convert.";

    /** The kinds offered per diagram type (label keys without prefix and ".label"). */
    private static final String[][] KINDS = {
        { "Class Diagram", "class", "structure_class", "interface", "actor", "package", "subsystem", "object", "note", "text" },
        { "CompositeStructure Diagram", "class", "interface", "note", "text" },
        { "UseCase Diagram", "usecase", "actor", "package", "note", "text" },
        { "Activity Diagram", "activity", "note", "text" },
        { "FlowChart Diagram", "flowchart", "note", "text" },
        { "DataFlow Diagram", "processbox", "external_entity", "datastore", "anchor", "note", "text" },
        { "StateChart Diagram", "state", "note", "text" },
        { "Sequence Diagram", "lifeline", "note", "text" },
        { "Collaboration Diagram", "lifeline", "note", "text" },
        { "Component Diagram", "component", "interface", "artifact", "note", "text" },
        { "Deployment Diagram", "node", "component", "artifact", "object", "note", "text" },
        { "Requirement Diagram", "requirement", "testcase", "note", "text" },
        { "ER Diagram", "er_entity", "note", "text" },
        { "MindMap", "class", "interface", "actor", "usecase", "package", "requirement", "testcase" },
    };

    private final List topics;
    private final DefaultTableModel rows;
    private final JCheckBox linkModelElements = new JCheckBox();
    private final JCheckBox linkDiagramItems = new JCheckBox();
    private final JCheckBox linkTopicsToModel = new JCheckBox();
    private final JCheckBox linkTopicNodes = new JCheckBox();

    /**
     * @param topics the topic presentations dropped
     * @param diagramType the kind of the diagram dropped on ("Class Diagram", "DataFlow Diagram" ...)
     */
    public ConvertToUmlDialog(JFrame frame, List topics, String diagramType) {
        super(frame);
        // The list is copied so that row i keeps pairing with topic i even if the caller's list
        // changes later.
        this.topics = new ArrayList(topics);
        setTitle(translate(PREFIX + "title"));

        JComboBox kinds = new JComboBox(kindLabels(diagramType));
        JComboBox packages = new JComboBox();
        // The default stays empty when no project is open, no diagram is current, or its namespace
        // gives no default package.
        String defaultPackage = "";
        if (AppContext.ProjectAccess.getCurrentProject() != null) {
            for (Object p : ERModelManager.getPackages(AppContext.ProjectAccess.getCurrentProject().doc.getEntityRoot())) {
                // The combo holds full names rather than packages, so column 3 and getStereotypes
                // give strings.
                packages.addItem(((UModelElement) p).getFullName());
            }
            ViewItem item = AppContext.viewManager.getCurrentItem();
            UDiagram diagram = item == null ? null : item.getDiagram();
            UModelElement owner = diagram == null ? null : ERModelManager.getDefaultPackage(diagram.getNamespace());
            if (owner != null) {
                defaultPackage = owner.getFullName();
            }
        }
        rows = new DefaultTableModel(new Object[] { "", translate(PREFIX + "topic.column"),
                translate(PREFIX + "type.column"), translate(PREFIX + "package.column") }, 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public Class getColumnClass(int column) {
                // Boolean.class makes JTable render and edit column 0 as a check box.
                return column == 0 ? Boolean.class : String.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                // Only the topic text in column 1 is read-only.
                return column != 1;
            }
        };
        for (Object t : this.topics) {
            String text = t instanceof IMMTopicPresentation ? ((IMMTopicPresentation) t).getText() : String.valueOf(t);
            // Every row starts checked, with the first kind offered. The kinds are never empty,
            // since the fallback has two.
            rows.addRow(new Object[] { Boolean.TRUE, text, kinds.getItemAt(0), defaultPackage });
        }
        JTable table = new JTable(rows);
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        // One combo editor is shared by all rows. The stored value is the translated label, so
        // getModifiers returns labels, not keys.
        table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(kinds));
        table.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(packages));

        JPanel options = new JPanel(new GridLayout(0, 1));
        addOption(options, linkModelElements, "link_model_elements");
        addOption(options, linkDiagramItems, "link_diagram_items");
        addOption(options, linkTopicsToModel, "link_topics_to_model");
        addOption(options, linkTopicNodes, "link_topic_nodes");

        layOut(new JScrollPane(table), options, false, 520, 400);
    }

    private static void addOption(JPanel panel, JCheckBox box, String key) {
        box.setText(translate(PREFIX + key + ".label"));
        panel.add(box);
    }

    private static String[] kindLabels(String diagramType) {
        // An unknown diagram type offers only note and text.
        String[] kinds = { "note", "text" };
        // The loop does not break, so the last matching row would win; the diagram types are
        // distinct, so at most one matches.
        for (String[] row : KINDS) {
            if (row[0].equals(diagramType)) {
                kinds = new String[row.length - 1];
                System.arraycopy(row, 1, kinds, 0, kinds.length);
            }
        }
        String[] labels = new String[kinds.length];
        for (int i = 0; i < kinds.length; i++) {
            labels[i] = translate(PREFIX + kinds[i] + ".label");
        }
        return labels;
    }

    /** The values of a column for the checked rows. */
    private List checkedColumn(int column) {
        List list = new ArrayList();
        for (int i = 0; i < rows.getRowCount(); i++) {
            if (Boolean.TRUE.equals(rows.getValueAt(i, 0))) {
                // Column -1 stands for the topic object itself. This relies on model row i
                // matching topics index i: no rows are added, removed or sorted after
                // construction.
                list.add(column < 0 ? topics.get(i) : rows.getValueAt(i, column));
            }
        }
        return list;
    }

    /** The topics to convert; null when the user cancelled. */
    public List getConvertTargets() {
        // Any result other than 1 gives null. The other getters do not check the result and still
        // read the table after a cancel.
        return result == 1 ? checkedColumn(-1) : null;
    }

    /** The kind each topic to convert becomes, in the order of getConvertTargets(). */
    public List getModifiers() {
        return checkedColumn(2);
    }

    /** The full name of the package each topic's model element goes to, in the same order. */
    public List getStereotypes() {
        return checkedColumn(3);
    }

    /** Hyperlinks from the topics to the created model elements. */
    public boolean isAutoNaming() {
        return linkModelElements.isSelected();
    }

    /** Hyperlinks from the topics to the created diagram elements. */
    public boolean isAutoStereotype() {
        return linkDiagramItems.isSelected();
    }

    /** Hyperlinks from the created model elements to the topics. */
    public boolean isAutoAssociation() {
        return linkTopicsToModel.isSelected();
    }

    /** The created elements are connected as their topics are. */
    public boolean isConnectParentTopic() {
        return linkTopicNodes.isSelected();
    }
}
