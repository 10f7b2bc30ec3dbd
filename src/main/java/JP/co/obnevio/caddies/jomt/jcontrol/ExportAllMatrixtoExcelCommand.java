/*
 * Opens the dialog for exporting all matrices to Excel, centred over the main window; any
 * exception while building or showing it is reported through an error dialog instead of
 * propagating.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MatrixExportDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import javax.swing.JFrame;

import unnamed.BaseCommand;
import unnamed.ComponentHolder;

/**
 * 全マトリックスをExcelへ出力するダイアログを表示するコマンド。
 */
public class ExportAllMatrixtoExcelCommand extends BaseCommand {

    @Override
    public void execute() {
        try {
            // The main frame's component must be a JFrame; anything else fails this cast and is
            // caught below.
            JFrame frame = (JFrame) AppContext.viewManager.getMainFrame().getComponent();
            MatrixExportDialog excelDialog = MatrixExportDialog.create(frame);
            excelDialog.setLocationRelativeTo(frame);
            excelDialog.setVisible(true);
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
}
