package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.awt.Point;

import unnamed.BaseCommand;

/**
 * 編集中の図の倍率を変えるコマンドです。引数は倍率に掛ける係数です（"2" で二倍、"0.5" で半分）。
 * 基準点（ビュー座標）を指定すると、その点が画面の同じ位置に残るようにスクロールします。
 */
public class ZoomViewCommand extends BaseCommand {

    /** 最小の倍率 */
    public static final double MIN_SCALE = 0.1;

    /** 最大の倍率 */
    public static final double MAX_SCALE = 8.0;

    /**
     * Multiplied into the view's current scale on each run; 1.0 leaves the scale as it is until an
     * argument is set.
     */
    private double factor = 1.0;

    private Point basePoint;

    @Override
    public void setArgumentString(String argument) {
        // Takes the text as a decimal number; text that is not a number throws
        // NumberFormatException.
        factor = Double.parseDouble(argument);
    }

    public void setBasePoint(Point point) {
        this.basePoint = point;
    }

    @Override
    public void execute() {
        DiagramView view = AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        double oldScale = view.getZoomFactor();
        // The clamp comes after computeZoomFactor, so a subclass's value is also kept within 0.1
        // to 8.0; scale 4 with factor 4 gives 8, not 16.
        double newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, computeZoomFactor(oldScale * factor)));
        if (basePoint == null) {
            view.setScale(newScale, true);
            return;
        }
        // The model point under basePoint stays under it: its view offset grows with the scale,
        // and the view scrolls by that growth in model units.
        view.setScale(newScale, false);
        double ratio = newScale / oldScale;
        // With scale 1 to 2 and base point (100, 50), ratio is 2 and the view scrolls by (50, 25).
        view.scrollBy(new Vec2d(basePoint.x * (ratio - 1.0) / newScale, basePoint.y * (ratio - 1.0) / newScale));
    }

    /**
     * 新しい倍率を決めます。サブクラスが倍率を固定できます。
     *
     * @param scale 係数を掛けた倍率
     * @return 新しい倍率
     */
    protected double computeZoomFactor(double scale) {
        return scale;
    }
}
