package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenURLCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * The check for a newer release that the user asks for (Help > Check Latest Version): the newer
 * versions that the update server lists are shown in a CheckVersionPanel, and OK opens the
 * download page. Where there is none, or the server cannot be reached, the fetch itself has told
 * the user so (VersionFetcher with dialogs on).
 */
public class CheckVersionDialog {

    private CheckVersionDialog() {
    }

    public static void showNewerVersions() {
        CheckVersionPanel panel = new CheckVersionPanel(true);
        // Where no newer version is found or the server cannot be reached, the fetch shows its own
        // message.
        panel.refreshTable();
        // Nothing is asked where no newer version is listed or dialogs are turned off.
        if (panel.cellsByEntity.getRowCount() == 0 || MessageDialogs.isDisabled() || AppContext.suppressDialogs) {
            return;
        }
        // Without a view manager the dialog has no parent.
        Component parent = AppContext.viewManager == null ? null : AppContext.viewManager.getMainFrame().getComponent();
        // An array message is shown stacked: the label above the panel.
        Object message = new Object[] { CheckTablePanel.getResourceString("ui.check_version_dialog.download.label"), panel };
        int answer = JOptionPane.showConfirmDialog(parent, message,
                CheckTablePanel.getResourceString("ui.check_version_dialog.title"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer == JOptionPane.OK_OPTION) {
            OpenURLCommand command = new OpenURLCommand();
            command.setArgumentString(AppContext2.getDownloadUrl());
            command.execute();
        }
    }
}
