/*
 * Fits the current diagram into its window. The scale is set so that the whole content fits but
 * never exceeds 1.0, and then the view is scrolled so the content's top-left corner comes to the
 * window's corner. Nothing happens when there is no view, no bounds, or the content is empty.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import unnamed.BaseCommand;

/**
 * 図全体がウィンドウに収まるように、編集中の図の倍率と位置を合わせるコマンドです。
 * 倍率は等倍を超えません。
 */
public class FitWindowCommand extends BaseCommand {

    @Override
    public void execute() {
        DiagramView view = AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        Rectangle2d content = view.getBounds();
        Rectangle2d visible = view.getVisibleRect();
        if (content == null || visible == null || content.width <= 0 || content.height <= 0) {
            return;
        }
        double scale = view.getZoomFactor();
        // The visible rectangle is in model units, so its size times the scale is the window size.
        double windowWidth = visible.width * scale;
        double windowHeight = visible.height * scale;
        // Example: a visible area of 400×300 at scale 2 is an 800×600 window, and content of
        // 1600×600 gives min(1.0, min(0.5, 1.0)) = 0.5.
        double fit = Math.min(1.0, Math.min(windowWidth / content.width, windowHeight / content.height));
        view.setScale(Math.max(ZoomViewCommand.MIN_SCALE, fit), false);
        // The visible rectangle is read again because the scale change moved it.
        Rectangle2d now = view.getVisibleRect();
        view.scrollBy(new Vec2d((content.x - now.x) * fit, (content.y - now.y) * fit));
    }
}
