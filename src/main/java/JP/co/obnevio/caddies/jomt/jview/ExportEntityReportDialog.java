/*
 * Collects the three inputs of the entity report and hands them back through getters after
 * showDialog. The constructor fills in the output path, lists the given entities by their logical
 * names with all of them selected, and lays out two file rows, the entity list and the OK and
 * Cancel buttons. Both buttons end in close, which stores accepted before hiding and disposing the
 * dialog, and showDialog returns that flag. The two file rows share browse, which opens an open or
 * a save chooser filtered to .xls files and writes the chosen path into that row's field.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.File;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Asks what the ER entity definition report is made of (ExportEntityReportCommand): the template
 * workbook (empty for the one that ships with the program), the entities, each of which gets its
 * sheet (all chosen at first), and the workbook written (in the user's home folder at first).
 */
public class ExportEntityReportDialog extends BaseDialog {

    private static final long serialVersionUID = 1L;

    private final JTextField templateField = new JTextField(40);
    private final JTextField outputField = new JTextField(40);
    private final JList entityList;
    private boolean accepted;

    /** @param entities the entities of the project to choose from */
    public ExportEntityReportDialog(List entities) {
        // With no view manager the dialog has no owner.
        super(AppContext.viewManager == null ? null
                : (Frame) AppContext.viewManager.getMainFrame().getComponent(), true);
        setTitle(text("export_entity_report_dialog.title"));
        // The default output is the default report file name inside the user.home folder.
        outputField.setText(new File(System.getProperty("user.home"), AppContext2.defaultReportFileName()).getPath());
        entityList = new JList(entities.toArray());
        entityList.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
                // Each value is cast to EREntity, so the list must hold only entities. The cell
                // shows the entity's logical name instead of its toString.
                return super.getListCellRendererComponent(list, ERUtilities.getEntityLogicalName((EREntity) value), index, selected, focus);
            }
        });
        // Selects every entry at first. For an empty list the interval is (0, -1), which the
        // default selection model ignores, so nothing is selected.
        entityList.setSelectionInterval(0, entities.size() - 1);

        JPanel files = new JPanel(new GridLayout(2, 1, 5, 5));
        // The template row browses with an open dialog, and the output row below it browses with a
        // save dialog.
        files.add(filePanel("export_entity_report_dialog.template.label", templateField, false));
        files.add(filePanel("export_entity_report_dialog.output.label", outputField, true));
        JPanel entityPanel = new JPanel(new BorderLayout(5, 5));
        entityPanel.add(new JLabel(text("export_entity_report_dialog.entities.label")), BorderLayout.NORTH);
        entityPanel.add(new JScrollPane(entityList), BorderLayout.CENTER);

        JButton ok = new JButton(text("projectview.button.ok.label"));
        ok.addActionListener(e -> close(true));
        JButton cancel = new JButton(text("projectview.button.cancel.label"));
        cancel.addActionListener(e -> close(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // The platform setting decides whether Cancel or OK comes first.
        if (AppContext2.isReverseButtonOrder()) {
            buttons.add(cancel);
            buttons.add(ok);
        } else {
            buttons.add(ok);
            buttons.add(cancel);
        }
        getContentPane().add(files, BorderLayout.NORTH);
        getContentPane().add(entityPanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter presses OK.
        getRootPane().setDefaultButton(ok);
        pack();
    }

    /** Shows the dialog; true when the user accepted it. */
    public boolean showDialog() {
        setLocationRelativeTo(getOwner());
        setVisible(true);
        // accepted is read after setVisible returns. Closing the window by its frame never runs
        // close, so the flag then stays false.
        return accepted;
    }

    /** The template workbook chosen; "" for the one that ships with the program. */
    public String getTemplatePath() {
        // Trimmed, so a field holding only blanks gives "".
        return templateField.getText().trim();
    }

    public String getOutputPath() {
        return outputField.getText().trim();
    }

    /** The entities chosen, in the order of the list. */
    public List getEntities() {
        // The selected entities come back in increasing list index, whatever order they were
        // clicked in.
        return entityList.getSelectedValuesList();
    }

    private JPanel filePanel(String label, JTextField field, boolean save) {
        JButton browse = new JButton(text("export_dialog.button.browse.label"));
        browse.addActionListener(e -> browse(field, save));
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.add(new JLabel(text(label)), BorderLayout.WEST);
        panel.add(field, BorderLayout.CENTER);
        panel.add(browse, BorderLayout.EAST);
        return panel;
    }

    private void browse(JTextField field, boolean save) {
        // The chooser starts in the last directory the application recorded.
        JFileChooser chooser = new JFileChooser(AppContext.getLastDirectory());
        chooser.setFileFilter(new FileNameExtensionFilter("XLS", "xls"));
        // A non-blank field preselects its path in the chooser.
        if (!field.getText().trim().isEmpty()) {
            chooser.setSelectedFile(new File(field.getText().trim()));
        }
        // save picks a save dialog for the output workbook, and otherwise an open dialog for the
        // template.
        int ret = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
        // Cancelling the chooser leaves the field as it was.
        if (ret == JFileChooser.APPROVE_OPTION) {
            field.setText(chooser.getSelectedFile().getPath());
        }
    }

    private void close(boolean value) {
        // The flag is set before the dialog is hidden, so showDialog sees it once setVisible
        // returns.
        accepted = value;
        setVisible(false);
        dispose();
    }

    private static String text(String key) {
        // Falls back to the key itself when there are no resources or the key has no text.
        String s = AppContext2.getResources() == null ? null : AppContext2.getResources().getString(key);
        return s != null ? s : key;
    }
}
