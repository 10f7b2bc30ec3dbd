/*
 * Shows an image export dialog built once from the main frame and returns no file to the caller.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.FileChooser;
import JP.co.obnevio.caddies.jomt.jview.ImageExportDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.Frame;
import java.io.File;

import unnamed.FontColorChooser;
import unnamed.ComponentHolder;

/**
 * ダイアログを表示します。ファイルは返しません。
 */
public class FileChooserAction implements FileChooser {

    /**
     * Created once in the constructor and shown again on each choose call. It stays null if
     * creation failed.
     */
    private ImageExportDialog dialog;

    /**
     * インスタンスを生成します。
     */
    public FileChooserAction() {
        try {
            Frame frame = (Frame)
                AppContext.viewManager.getMainFrame().getComponent();
            FontColorChooser.initialize(AppContext.viewManager.getProjectView().getComponent());
            dialog = ImageExportDialog.create(frame);
        } catch (Exception ex) {
            // Any failure in the steps above goes to the user as a message dialog. The object is
            // still constructed.
            MessageDialogs.showException(ex);
        }
    }

    /**
     * @see JP.co.obnevio.caddies.jomt.jview.FileChooser#choose()
     */
    @Override
    public File choose() {
        dialog.setVisible(true);
        // Always null, whatever the user does in the dialog.
        return null;
    }
}
