/*
 * Closes open editor views through the view manager: all of them, or all but the current one,
 * depending on the argument.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;

import java.util.Iterator;
import java.util.List;

import unnamed.BaseCommand;

/**
 * 開いているエディタ（図、表）を閉じるコマンドです。引数 {@link #CLOSE_ALL} ですべてを閉じ、
 * それ以外の引数では、いま編集中のもの以外を閉じます。
 */
public class CloseAllDiagramEditorCommand extends BaseCommand {

    /** すべての図エディタを閉じる引数 */
    public static final String CLOSE_ALL = "all";

    private String mode = CLOSE_ALL;

    @Override
    public void setArgumentString(String argument) {
        // A null argument restores closing all; any other string keeps the current view open.
        mode = argument == null ? CLOSE_ALL : argument;
    }

    @Override
    public void execute() {
        if (AppContext.viewManager == null) {
            return;
        }
        // In the close-all case current is null, so no view matches it below and every view is
        // closed.
        ViewItem current = CLOSE_ALL.equals(mode) ? null : AppContext.viewManager.getCurrentItem();
        List views = AppContext.viewManager.getViews();
        for (Iterator i = views.iterator(); i.hasNext();) {
            ViewItem view = (ViewItem) i.next();
            if (view != current) {
                AppContext.viewManager.closeView(view);
            }
        }
    }
}
