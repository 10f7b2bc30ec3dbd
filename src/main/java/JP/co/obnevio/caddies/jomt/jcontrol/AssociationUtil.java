/*
 * Decides whether a point picks one end of an association's line, by its distance to the line's
 * first and last points.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;

/**
 * 関連の線についての計算です。
 */
public class AssociationUtil {

    /** 端点を選んだとみなす距離 */
    public static final double END_TOLERANCE = 10.0;

    private AssociationUtil() {
    }

    /**
     * 点が関連の始点か終点の近く（{@link #END_TOLERANCE} 以内）にあれば、その点の番号を返します。
     *
     * @return 0（始点）、最後の番号（終点）、どちらの近くでもなければ -1
     */
    public static int findClosestPoint(Pnt2d point, IAssociationPresentation presentation) {
        Pnt2d[] points = presentation.getAllPoints();
        if (points == null || points.length == 0) {
            return -1;
        }
        int last = points.length - 1;
        double toFirst = point.distance(points[0]);
        double toLast = point.distance(points[last]);
        // Example: at distance 4 from the first point and 6 from the last, both are within 10, so
        // 0 is returned. A tie also gives 0, and so does a line with only one point.
        if (Math.min(toFirst, toLast) > END_TOLERANCE) {
            return -1;
        }
        return toFirst <= toLast ? 0 : last;
    }
}
