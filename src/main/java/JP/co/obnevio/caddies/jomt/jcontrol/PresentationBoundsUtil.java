/*
 * Helpers for diagram presentation bounds. They drop hidden frames from an array, pad a rectangle
 * by a fixed margin, and choose which PresentationUtil bounds method to call from two view
 * settings in AppContext.ViewList.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Presentationの矩形関連のユーティリティークラス。
 */
public class PresentationBoundsUtil {

    /**
     * 与えられた Presentation 配列から、非表示のフレームを取り除いて返す。
     * 
     * @param presentations
     *            対象の Presentation 配列
     * @return 引数の配列から非表示のPresentation要素を取り除いたもの
     */
    public static UPresentation[] filterVisiblePresentations(
        UPresentation[] presentations) {
            
        // A copy of the array is edited while the original is scanned, so removals never disturb
        // the loop and the input array stays unchanged.
        List list = new ArrayList(Arrays.asList(presentations));
        for (int i = 0; i < presentations.length; i++) {
            UPresentation presentation = presentations[i];
            if ((presentation instanceof IFramePresentation)) {
                IFramePresentation p = (IFramePresentation) presentation;
                if (!p.getVisibility()) {
                    // remove drops the first equal entry, once per hidden occurrence in the array.
                    list.remove(p);
                }
            }
        }
        return (UPresentation[]) list
            .toArray(new UPresentation[list.size()]);
    }

    public static double getLeftWithMargin(Rectangle2D b) {
        // Subtracts a 10-unit margin, so x = 100 gives 90; this matches the 20 added to the width,
        // 10 on each side.
        return b.getX() - 5 * 2;
    }

    public static double getTopWithMargin(Rectangle2D b) {
        return b.getY() - 5 * 2;
    }

    public static int getWidthWithMargin(Rectangle2D b) {
        // Rounds, adds 20 and keeps at least 10: width 35.4 gives 55, and width -15 gives 10.
        return Math.max(10, (int) (Math.round(b.getWidth()) + 20.0));
    }

    public static int getHeightWithMargin(Rectangle2D b) {
        return Math.max(10, (int) (Math.round(b.getHeight()) + 20.0));
    }

    /**
     * 設定に応じた Bounds を計算して返す。
     */
    public static Rectangle2D getBoundsWithIcons(UPresentation[] presentations) {
        boolean hyper =
            AppContext.ViewList.getBoolean("hyperlink.diagram_icon_image_visibility");
        boolean smallIcon =
            AppContext.ViewList.getBoolean("mini_icon.diagram_icon_image_visibility");
        Rectangle2D bounds = null;
        // The two settings pick one of four PresentationUtil methods; with both off, getBoundsRect
        // is called with true.
        if (hyper && smallIcon) {
            bounds =
                PresentationUtil.getBoundsRectWithHyperIconAndMiniIcon(
                    presentations);
        } else if (hyper && !smallIcon) {
            bounds = PresentationUtil.getBoundsRectWithHyperIcon(presentations);
        } else if (!hyper && smallIcon) {
            bounds = PresentationUtil.getBoundsRectWithMiniIcon(presentations);
        } else {
            bounds = PresentationUtil.getBoundsRect(presentations, true);
        }
        return bounds;
    }
}
