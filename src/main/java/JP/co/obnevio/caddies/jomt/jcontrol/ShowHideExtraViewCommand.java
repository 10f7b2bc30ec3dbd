/*
 * Flips the visibility of the project view's extension pane and revalidates its parent. Without a
 * view manager, context or pane, it ends with state 1 and changes nothing.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ProjectViewContext;

import java.awt.Component;

import unnamed.BaseCommand;

/**
 * 拡張ビュー（プラグインのタブ）の表示と非表示を切り替えるコマンドです。拡張ビューが無ければ何もしません。
 */
public class ShowHideExtraViewCommand extends BaseCommand {

    @Override
    public void execute() {
        ProjectViewContext context = AppContext.viewManager == null ? null : AppContext.viewManager.getProjectViewContext();
        if (context == null || context.getExtensionPane() == null) {
            setEndState(1);
            return;
        }
        Component pane = context.getExtensionPane();
        // Toggles: a visible pane is hidden, a hidden one shown.
        pane.setVisible(!pane.isVisible());
        if (pane.getParent() != null) {
            pane.getParent().revalidate();
        }
    }
}
