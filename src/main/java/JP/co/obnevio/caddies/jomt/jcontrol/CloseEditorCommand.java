/*
 * Closes the current diagram view; it does nothing when there is no view manager or no diagram
 * view is open.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import unnamed.BaseCommand;

/**
 * いま編集中の図エディタを閉じるコマンドです。
 */
public class CloseEditorCommand extends BaseCommand {

    @Override
    public void execute() {
        if (AppContext.viewManager == null) {
            return;
        }
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view != null) {
            AppContext.viewManager.closeView(view);
        }
    }
}
