package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A modal dialog to choose one or more files (or, with directoryOnly, folders), starting in a
 * directory; the filters added are offered in it, the last one added selected.
 */
public class FileSelectionDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JFileChooser chooser;

    /**
     * Stays false when the window is closed, because no chooser action fires then.
     */
    private boolean approved;

    public FileSelectionDialog(Frame owner, String directory, boolean directoryOnly) {
        // Modal: the caller's setVisible(true) blocks until the chooser hides the dialog.
        super(owner, true);
        chooser = new JFileChooser(directory);
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileSelectionMode(directoryOnly ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
        chooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Any chooser action ends the dialog; only Approve sets approved, while Cancel
                // clears it.
                approved = JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand());
                setVisible(false);
            }
        });
        getContentPane().add(chooser, BorderLayout.CENTER);
    }

    public void addFilter(FileFilter filter) {
        chooser.addChoosableFileFilter(filter);
        // Each added filter becomes the current one, so the last one added is the one selected.
        chooser.setFileFilter(filter);
    }

    /** Whether the user chose files (false after cancel or closing the dialog). */
    public boolean isApproved() {
        return approved;
    }

    /** The chosen files; empty unless approved. */
    public List getSelectedFiles() {
        if (!approved) {
            return new ArrayList();
        }
        File[] files = chooser.getSelectedFiles();
        // An empty array while a single file is selected still returns that file.
        if (files.length == 0 && chooser.getSelectedFile() != null) {
            files = new File[] { chooser.getSelectedFile() };
        }
        // A new list on every call, so the caller may change it.
        return new ArrayList(Arrays.asList(files));
    }
}
