package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.HistoryTableDialog;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import unnamed.BaseCommand;
import unnamed.HistoryItem;

/**
 * モデルのバージョン履歴を表示するCommand: one row of HistoryTableDialog for each time the current
 * project was saved (its ModelManageInfo), oldest first, with the program version that saved it.
 * A project never saved has no history.
 */
public class ShowModelHistoryCommand extends BaseCommand {

    @Override
    public void execute() {
        Project project = AppContext.ProjectAccess.getCurrentProject();
        // Returns without an end state when there is no project or no view manager.
        if (project == null || AppContext.viewManager == null) {
            return;
        }
        ModelManageInfo info = project.doc.getModelManageInfo();
        // A project that was never saved gives an empty list, and the empty table is still shown.
        List<String[]> history = info == null ? new ArrayList<String[]>() : info.getSortedVersionHistory();
        final HistoryItem[] items = new HistoryItem[history.size()];
        for (int i = 0; i < items.length; i++) {
            // {time, version}; the first save made the model, the later ones changed it.
            String[] saved = history.get(i);
            // Only the file name of the project path is shown. The save time follows the label
            // marker, and only the first row is marked ADD.
            items[i] = new HistoryItem(new File(project.doc.getProjectName()).getName(), "[[ui.model_history_dialog.saved.label]]" + saved[0],
                    "ui.ws_history_dialog.text.model.label", saved[1], "", i == 0 ? "ADD" : "MODIFY");
        }
        HistoryTableDialog dialog = new HistoryTableDialog() {
            {
                setHistoryItems(items);
                buildTable();
            }
        };
        dialog.setModelName(project.doc.getProjectName());
        // Wide enough for the columns' widths, so that the save times can be read.
        dialog.setPreferredSize(new Dimension(820, 300));
        JOptionPane.showMessageDialog(AppContext.viewManager.getMainFrame().getComponent(), dialog,
                AppContext2.getResources().getString("ui.model_history_dialog.title"), JOptionPane.PLAIN_MESSAGE);
    }
}
