package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BaseCommand;

/**
 * Brings the lock state of the current project's packages in line with the team server after a
 * checkout: a package that the server holds at a newer revision than the local one is flagged
 * unsolved (it must be checked out again before it is taken as up to date), the others are
 * cleared. Without a server session nothing is done.
 */
public class UpdataLockCommand extends BaseCommand {

    @Override
    public void execute() {
        Project project = AppContext.projectAccess.getCurrentProject();
        if (AppContext.ServerAccess.serverSession == null || project == null || project.doc == null) {
            return;
        }
        // Only UPackage entities are collected. The packages list and the ids array share the same
        // index order.
        List packages = new ArrayList();
        for (Iterator it = project.doc.getEntityRoot().entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UPackage) {
                packages.add(o);
            }
        }
        String[] ids = new String[packages.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((UPackage) packages.get(i)).getId();
        }
        try {
            // Relies on one revision for each id, in the same order, so revisions[i] belongs to
            // packages.get(i).
            int[] revisions = AppContext.ServerAccess.serverSession.getVersions(ids);
            for (int i = 0; i < ids.length; i++) {
                UPackage pkg = (UPackage) packages.get(i);
                // A server revision equal to or lower than the local one clears the flag. For
                // example, server 5 and local 4 sets it, and 4 against 4 clears it.
                pkg.setUnsolvedFlag(revisions[i] > pkg.getVersion());
            }
        } catch (RemoteException e) {
            MessageDialogs.showException(e);
            return;
        }
        // Views are refreshed only when there is a view manager, which is not the case when
        // headless.
        if (!AppContext.isHeadless()) {
            AppContext.viewManager.refreshViews();
        }
    }
}
