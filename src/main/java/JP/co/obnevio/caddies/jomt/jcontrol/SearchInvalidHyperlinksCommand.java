package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ProjectTree;
import JP.co.obnevio.caddies.jomt.jview.ProjectViewContext;
import JP.co.obnevio.caddies.jomt.jview.swing.ProjectViewPane;

import unnamed.BaseCommand;

/**
 * 無効なハイパーリンクを検出
 *
 */
public class SearchInvalidHyperlinksCommand extends BaseCommand {

    /**
     * Switches the project tree to the invalid-hyperlink filter and shows the current content
     * again so that the filter takes effect. Any failure appears in an exception dialog.
     */
    @Override
    public void execute() {
        try {
            ProjectViewContext projectView = AppContext.viewManager.getProjectView();

            ProjectViewPane pane = (ProjectViewPane) projectView.getViewPane();
            ProjectTree tree = (ProjectTree) pane.getTree();
            tree.setFilterMode(ProjectTree.INVALID_HYPERLINK_FILTER);

            projectView.showContent(projectView.getCurrentContent());
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }
}
