/*
 * Tiles all open editor frames side by side across the desktop area, in the left-to-right order
 * they already have.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;

import java.util.List;

import unnamed.BaseCommand;
import unnamed.ViewArea;

/**
 * エディタ画面を左右に並べて表示します。
 */
public class VerticalEditorsCommand extends BaseCommand {

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {

        ViewArea rect = AppContext.viewManager.getMainWindow().getDesktopArea();
        List list = AppContext.viewManager.getEditors();
        // Returning when there are no editors also keeps the width division below from dividing by
        // zero.
        if (list.size() == 0) {
            return;
        }
        // Integer division: a 1000-pixel area with 3 editors gives 333 each, at x 0, 333 and 666,
        // leaving one pixel unused.
        int w = rect.getWidth() / list.size();

        ViewItem[] items =
            (ViewItem[]) list.toArray(new ViewItem[0]);
        sortEditorsByX(list.size(), items);

        for (int i = 0; i < list.size(); i++) {
            ViewItem item = items[i];
            // Each frame is un-maximized, then given the full height at its slot.
            item.setMaximized(false);

            item.getFrame().setBounds(i * w,
                                   0,
                                   w,
                                   rect.getHeight());
        }
    }

    /**
     * Bubble sort by each frame's current x, so an editor further left keeps a slot further left;
     * frames with equal x keep their order.
     */
    private void sortEditorsByX(int length, ViewItem[] items) {
        ViewItem item = null;

        for (int i = 0; i < length; i++) {
            for (int j = 0; j < length - i - 1; j++) {
                if (getLocationX(items[j + 1])
                    < getLocationX(items[j])) {
                  item = items[j];
                  items[j] = items[j + 1];
                  items[j + 1] = item;
                }
            }
        }
    }

    private double getLocationX(ViewItem item) {

        return ( item.getFrame())
                .getComponent().getLocation().getX();
    }
}
