/*
 * Switches the project structure tree to the invalid-hyperlink filter and shows the project view's
 * current content again; any exception is reported in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ProjectViewContext;
import JP.co.obnevio.caddies.jomt.jview.StructureViewTree;

import unnamed.BaseCommand;

/**
 * 無効なハイパーリンクを検出
 *
 */
public class SearchInvalidHyperlinksCommand extends BaseCommand {

    @Override
    public void execute() {
        try {
            ProjectViewContext projectView = AppContext.viewManager.getProjectViewContext();

            StructureViewTree tree = AppContext.viewManager.getProjectView().getTree();
            tree.setFilterMode(StructureViewTree.INVALID_HYPERLINK_FILTER);

            projectView.showContent(projectView.getCurrentContent());
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }
}
