/*
 * Command that selects every element of the current diagram view and then repaints it; nothing
 * happens when there is no view manager or no current diagram view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.awt.Rectangle;

import unnamed.BaseCommand;

/**
 * 編集中の図のすべての要素を選択するコマンドです。
 */
public class SelectAllCommand extends BaseCommand {

    @Override
    public void execute() {
        DiagramView view = AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentDiagramView();
        if (view != null) {
            selectAll(view);
            view.repaint();
        }
    }

    /**
     * ビューのすべての要素を選択します。
     *
     * @param view 図のビュー
     */
    public static void selectAll(DiagramView view) {
        // Starting at MIN_VALUE/2 (-1073741824) with width MAX_VALUE puts the right edge at
        // 1073741823, so the rectangle covers both signs without x + width overflowing int.
        view.selectInRect(new Rectangle(Integer.MIN_VALUE / 2, Integer.MIN_VALUE / 2, Integer.MAX_VALUE, Integer.MAX_VALUE), 0);
    }
}
