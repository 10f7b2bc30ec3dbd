/*
 * Removes referred projects by handing UpdateReferedModelsCommand the complement: the paths that
 * stay referred to, which it merges again. Before that merge, beforeMerge deletes the elements
 * that came from the removed projects, found by id in the current store. After a successful
 * execute, ClearReferenceModelInformationCommand clears their reference information. start lets
 * the user pick the paths from a list when none were set and a screen is available.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jview.ProjectView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * 参照するプロジェクトを外すコマンドです。いま参照しているプロジェクトから指定したプロジェクトを
 * 除いたものを取り込み直し、外したプロジェクトのモデルを取り除きます。
 */
public class DeleteReferedModelsCommand extends UpdateReferedModelsCommand {

    /** The projects no longer referred to. */
    private String[] removed = new String[0];

    /**
     * Run from the window without paths, the user picks the projects to remove among those referred
     * to; cancelling ends the command.
     */
    @Override
    public void start() {
        String[] current = ReferModelUtil.getAllReferedFilePaths();
        // The list dialog appears only when no paths were set, the app is not headless and some
        // paths are referred to; cancel or an empty choice returns before super.start().
        if (referencePaths == null && !AppContext.isHeadless() && current != null) {
            JList<String> list = new JList<String>(current);
            if (JOptionPane.showConfirmDialog(null, new JScrollPane(list),
                    ProjectView.getMenuResource().getString("DeleteReferedModels.label"),
                    JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION || list.getSelectedValuesList().isEmpty()) {
                return;
            }
            setReferencePaths(list.getSelectedValuesList().toArray(new String[0]));
        }
        super.start();
    }

    @Override
    public void setReferencePaths(String[] paths) {
        // The field keeps the paths asked for; the filter below uses the local list of the same
        // name.
        removed = paths;
        List<String> removed = Arrays.asList(paths);
        List<String> kept = new ArrayList<String>();
        String[] current = ReferModelUtil.getAllReferedFilePaths();
        if (current != null) {
            // Example: with a, b and c referred to and paths {b}, kept becomes {a, c}, and the
            // superclass receives that as the new reference paths.
            for (String path : current) {
                if (!removed.contains(path)) {
                    kept.add(path);
                }
            }
        }
        super.setReferencePaths(kept.toArray(new String[kept.size()]));
    }

    /** Removing the last reference project leaves none to check. */
    @Override
    protected boolean checkReferencePaths() {
        // The superclass check runs only when some paths remain.
        return referencePaths.length == 0 || super.checkReferencePaths();
    }

    /** The models merged from the removed projects go before the others are merged again. */
    @Override
    protected void beforeMerge() {
        // Ids from getReferredModelElements are mapped to entities of the current store; ids that
        // match no entity are skipped.
        Map ids = ERModelManager.createIdMap(EntityStore.getCurrentStore().getEntityRoot());
        Set elements = new HashSet();
        for (String path : removed) {
            for (Iterator i = getReferredModelElements(path).iterator(); i.hasNext();) {
                Object element = ids.get(i.next());
                if (element != null) {
                    elements.add(element);
                }
            }
        }
        // The delete runs with useTransaction off, so it opens no transaction of its own, and with
        // no read-only check and no dialogs.
        DeleteFromModelCommand delete = new DeleteFromModelCommand();
        delete.setElements(elements);
        delete.setReadOnlyCheck(false);
        delete.setUseTransaction(false);
        delete.setInteractive(false);
        delete.execute();
    }

    /** Once merged, the project forgets the removed projects. */
    @Override
    public void execute() {
        super.execute();
        // Reference information is cleared only after a successful merge, and the view is not
        // refreshed.
        if (isSucceeded()) {
            ClearReferenceModelInformationCommand clear = new ClearReferenceModelInformationCommand();
            clear.setReferencePaths(removed);
            clear.setRefreshView(false);
            clear.execute();
        }
    }
}
