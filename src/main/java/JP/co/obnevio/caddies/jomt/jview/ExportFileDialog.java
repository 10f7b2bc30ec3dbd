package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Asks for the file an export writes: a path field, a button to browse for it, OK and Cancel.
 * A name typed without the export's extension gets it. The result is 1 when accepted, 0 else.
 */
public class ExportFileDialog extends BaseDialog {

    private static final long serialVersionUID = 1L;

    private final String extension;
    private final JTextField pathField = new JTextField(40);
    /**
     * Stays 0 until OK is pressed, so closing the window counts as cancel.
     */
    private int result;

    /**
     * @param frame the owner window
     * @param title the resource key of the title
     * @param filename the name offered (without extension), in the user's home folder
     * @param extension the extension of the file written, without the dot
     */
    protected ExportFileDialog(Frame frame, String title, String filename, String extension) {
        super(frame, true);
        this.extension = extension;
        setTitle(text(title));
        // A null or empty name becomes "untitled".
        String name = filename == null || filename.isEmpty() ? "untitled" : filename;
        // For example, the name "Model" with the extension "asta" gives Model.asta in the home
        // folder.
        pathField.setText(new File(System.getProperty("user.home"), name + "." + extension).getPath());

        JButton browse = new JButton(text("export_dialog.button.browse.label"));
        browse.addActionListener(e -> browse());
        JButton ok = new JButton(text("projectview.button.ok.label"));
        ok.addActionListener(e -> close(1));
        JButton cancel = new JButton(text("projectview.button.cancel.label"));
        cancel.addActionListener(e -> close(0));

        JPanel pathPanel = new JPanel(new BorderLayout(5, 5));
        pathPanel.add(new JLabel(text("export_dialog.file.label")), BorderLayout.WEST);
        pathPanel.add(pathField, BorderLayout.CENTER);
        pathPanel.add(browse, BorderLayout.EAST);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if (AppContext2.isReverseButtonOrder()) {
            buttons.add(cancel);
            buttons.add(ok);
        } else {
            buttons.add(ok);
            buttons.add(cancel);
        }
        getContentPane().add(pathPanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
    }

    /**
     * The dialog for the project file that models are exported to (ExportSpecifiedModelFromPrjCommand).
     *
     * @param filename the name offered ("" for none; see setDiagram)
     * @param juth true for a ".juth" file, false for an ".asta" one
     */
    public ExportFileDialog(String filename, boolean juth) {
        this(AppContext.viewManager == null ? null
                : (Frame) AppContext.viewManager.getMainFrame().getComponent(),
                "export_model_dialog.title", filename,
                (juth ? Project.FILE_EXTENTION_JUTH : Project.FILE_EXTENTION_ASTA).substring(1));
    }

    /** Offers the diagram's name as the file name. */
    public void setDiagram(UDiagram diagram) {
        if (diagram != null) {
            // Keeps the folder of the current path and replaces only the file name.
            File old = new File(pathField.getText().trim());
            pathField.setText(new File(old.getParentFile(), diagram.getNameString() + "." + extension).getPath());
        }
    }

    /** Asks for the file in the mind maps' folder; null when cancelled. */
    public File getMindMapFile() {
        return chooseIn(AppContext.getMindMapDialogKey());
    }

    /** Asks for the file in the activity diagrams' folder; null when cancelled. */
    public File getActivityDiagramFile() {
        return chooseIn(AppContext.getActivityDialogKey());
    }

    /** Asks for the file in the flowcharts' folder; null when cancelled. */
    public File getBizDiagramFile() {
        return chooseIn(AppContext.getFlowChartDialogKey());
    }

    /** Asks for the file in the current folder; null when cancelled. */
    public File getFile() {
        return chooseIn(AppContext.getCurrentDirectory());
    }

    private File chooseIn(String directory) {
        // Moves the current file name into the given folder. For example, /home/u/Model.asta with
        // the folder /work becomes /work/Model.asta.
        pathField.setText(new File(directory, new File(pathField.getText().trim()).getName()).getPath());
        setLocationRelativeTo(getOwner());
        setVisible(true);
        // result is read once setVisible returns. Any value but 1 gives null.
        return result == 1 ? new File(getFilePath()) : null;
    }

    /** 1 when the user accepted the path, 0 when the dialog was cancelled or closed. */
    public int getResult() {
        return result;
    }

    /** The path accepted, with the export's extension. */
    public String getFilePath() {
        String path = pathField.getText().trim();
        // The path is lowercased but the extension is not, so the match ignores case only for a
        // lowercase extension. For example, with "asta", "A.ASTA" is kept and "A" becomes
        // "A.asta".
        return path.toLowerCase().endsWith("." + extension) ? path : path + "." + extension;
    }

    private void browse() {
        JFileChooser chooser = new JFileChooser();
        chooser.setSelectedFile(new File(pathField.getText().trim()));
        // Lists only files with the export's extension, with the extension in capitals as the
        // filter's name.
        chooser.setFileFilter(new FileNameExtensionFilter(extension.toUpperCase(), extension));
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            // The chosen path is taken as is. getFilePath adds the extension later.
            pathField.setText(chooser.getSelectedFile().getPath());
        }
    }

    private void close(int value) {
        // Set before hiding, so chooseIn sees it.
        result = value;
        setVisible(false);
        dispose();
    }

    private static String text(String key) {
        String s = AppContext2.getResources() == null ? null : AppContext2.getResources().getString(key);
        return s != null ? s : key;
    }
}
