/*
 * A modal dialog that collects the settings of an image export and runs it. The constructor lays
 * out a label-and-field grid above an OK/Cancel row and wires the buttons: Browse fills the folder
 * field from a directory chooser, and OK calls export. Export checks the folder, hides the dialog,
 * hands every setting to a new JudeToPngCommand, executes it and then records the folder as the
 * last directory. Labels come from the application's resources through text, falling back to the
 * key itself.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.JudeToPngCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Exports diagrams as images: the folder written to, the image type, the resolution and whether
 * every diagram or only the current one is written. OK runs the image export itself
 * (JudeToPngCommand) and remembers the folder; Cancel closes it.
 */
public class ImageExportDialog extends BaseDialog {

    private static final long serialVersionUID = 1L;

    /**
     * The folder field starts with the application's export directory.
     */
    private final JTextField folderField = new JTextField(AppContext.getExportDirectory(), 30);
    /**
     * The chosen string is passed unchanged to the command as its image type.
     */
    private final JComboBox typeCombo = new JComboBox(new String[] {"png", "jpg", "emf"});
    /**
     * The resolution starts at 72 and can range from 36 to 600 in steps of 1.
     */
    private final JSpinner dpiSpinner = new JSpinner(new SpinnerNumberModel(72, 36, 600, 1));
    private final JCheckBox allBox = new JCheckBox(text("image_export_dialog.all_diagrams.label"));

    private ImageExportDialog(Frame owner) {
        super(owner, true);
        setTitle(text("image_export_dialog.title"));
        JButton browse = new JButton(text("export_dialog.button.browse.label"));
        browse.addActionListener(e -> browse());
        JButton ok = new JButton(text("projectview.button.ok.label"));
        ok.addActionListener(e -> export());
        JButton cancel = new JButton(text("projectview.button.cancel.label"));
        cancel.addActionListener(e -> setVisible(false));

        JPanel folder = new JPanel(new BorderLayout(5, 5));
        folder.add(folderField, BorderLayout.CENTER);
        folder.add(browse, BorderLayout.EAST);
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.add(new JLabel(text("image_export_dialog.folder.label")));
        fields.add(folder);
        fields.add(new JLabel(text("image_export_dialog.type.label")));
        fields.add(typeCombo);
        fields.add(new JLabel(text("image_export_dialog.resolution.label")));
        fields.add(dpiSpinner);
        fields.add(allBox);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // OK and Cancel swap places when the application asks for the reverse button order.
        if (AppContext2.isReverseButtonOrder()) {
            buttons.add(cancel);
            buttons.add(ok);
        } else {
            buttons.add(ok);
            buttons.add(cancel);
        }
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter triggers OK and therefore runs the export.
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Each call builds a fresh dialog, so no setting carries over from an earlier one except
     * through the export directory.
     */
    public static ImageExportDialog create(Frame owner) {
        return new ImageExportDialog(owner);
    }

    private void browse() {
        // The chooser opens at the folder typed so far, trimmed.
        JFileChooser chooser = new JFileChooser(folderField.getText().trim());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            folderField.setText(chooser.getSelectedFile().getPath());
        }
    }

    private void export() {
        String folder = folderField.getText().trim();
        // A folder that does not exist or is not a directory shows the error message and leaves
        // the dialog open for correction.
        if (!new File(folder).isDirectory()) {
            MessageDialogs.showErrorDialog("app", "tell_impossible_write.message");
            return;
        }
        // The dialog is hidden before the command runs.
        setVisible(false);
        JudeToPngCommand command = new JudeToPngCommand();
        // A checked all-diagrams box becomes the argument "multi"; unchecked, the argument is
        // empty.
        command.setArgumentString(allBox.isSelected() ? "multi" : "");
        command.setOutputDirectory(folder);
        command.setImageType((String) typeCombo.getSelectedItem());
        // The spinner yields a Number, which is widened to the double the command takes.
        command.setResolution(((Number) dpiSpinner.getValue()).doubleValue());
        command.execute();
        // The folder is recorded only after the command has been executed.
        AppContext.setLastDirectory(folder);
    }

    private static String text(String key) {
        String s = AppContext2.getResources() == null ? null : AppContext2.getResources().getString(key);
        return s != null ? s : key;
    }
}
