/*
 * Builds a file chooser opened at directory, limited to .xml and .xmi files, and returns the
 * chosen File or null. The command field is only stored here.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ResultTask;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * XMI ファイルを選ぶダイアログをイベントスレッドで出すタスクです。結果は選んだファイル
 * （取り消せば null）です。
 */
class XmiFileChooserTask extends ResultTask {

    final ImportXMICommand command;

    private final String directory;

    XmiFileChooserTask(ImportXMICommand command, String directory) {
        this.command = command;
        this.directory = directory;
    }

    @Override
    public Object runWithResult() {
        JFileChooser chooser = new JFileChooser(directory);
        chooser.setFileFilter(new FileNameExtensionFilter("XMI (*.xml, *.xmi)", "xml", "xmi"));
        // Without a view manager the dialog is shown with no parent component.
        java.awt.Component parent = AppContext.viewManager == null ? null : AppContext.viewManager.getMainFrame().getComponent();
        // Any answer other than approve, such as cancel or an error, gives null.
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }
}
