/*
 * Shows the extension pane of the project view, then revalidates its parent so the layout takes
 * the change. Without a view manager, context or pane, it ends with state 1 and changes nothing.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ProjectViewContext;

import java.awt.Component;

import unnamed.BaseCommand;

/**
 * 拡張ビュー（プラグインのタブ）を表示するコマンドです。拡張ビューが無ければ何もしません。
 */
public class ShowExtraViewCommand extends BaseCommand {

    @Override
    public void execute() {
        ProjectViewContext context = AppContext.viewManager == null ? null : AppContext.viewManager.getProjectViewContext();
        if (context == null || context.getExtensionPane() == null) {
            setEndState(1);
            return;
        }
        Component pane = context.getExtensionPane();
        pane.setVisible(true);
        if (pane.getParent() != null) {
            // Revalidating the parent makes the container lay the newly visible pane out.
            pane.getParent().revalidate();
        }
    }
}
