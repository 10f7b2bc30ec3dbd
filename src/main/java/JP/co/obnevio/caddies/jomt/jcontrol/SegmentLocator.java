/*
 * Static geometry helpers over a polyline given as a Pnt2d array, where segment i joins points i
 * and i+1. The nearest-vertex and nearest-segment searches scan linearly and keep the first index
 * with the strictly smallest distance, so ties go to the lower index. findSegment instead returns
 * the first segment within TOLERANCE, not the closest one. Segment distances come from
 * Line2D.ptSegDist. A null array gives -1 from every search and true from isDegenerate.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.awt.geom.Line2D;

/**
 * 折れ線（点の並び）の上で、点に近い頂点や線分を探す計算です。線分 i は点 i と点 i+1 を結びます。
 */
public class SegmentLocator {

    /** 点が線分の上にあるとみなす距離 */
    public static final double TOLERANCE = 3.0;

    /**
     * The class has only static members, so it is never instantiated.
     */
    private SegmentLocator() {
    }

    /** @return 点にいちばん近い頂点の番号（点が無ければ -1） */
    public static int findNearestPointIndex(Pnt2d point, Pnt2d[] points) {
        int nearest = -1;
        double best = Double.MAX_VALUE;
        for (int i = 0; points != null && i < points.length; i++) {
            double d = point.distance(points[i]);
            if (d < best) {
                best = d;
                nearest = i;
            }
        }
        return nearest;
    }

    /** @return 点にいちばん近い線分の番号（線分が無ければ -1） */
    public static int findNearestSegmentIndex(Pnt2d point, Pnt2d[] points) {
        int nearest = -1;
        double best = Double.MAX_VALUE;
        // The bound i + 1 < length means an array of one point has no segments and yields -1.
        for (int i = 0; points != null && i + 1 < points.length; i++) {
            double d = Line2D.ptSegDist(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y, point.x, point.y);
            if (d < best) {
                best = d;
                nearest = i;
            }
        }
        return nearest;
    }

    /** @return 点が載っている（{@link #TOLERANCE} 以内の）最初の線分の番号（無ければ -1） */
    public static int findSegment(Pnt2d point, Pnt2d[] points) {
        for (int i = 0; points != null && i + 1 < points.length; i++) {
            // For a point 2.5 from segment 0 and 0.5 from segment 1, the result is 0, because the
            // scan stops at the first match.
            if (Line2D.ptSegDist(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y, point.x, point.y) <= TOLERANCE) {
                return i;
            }
        }
        return -1;
    }

    /** @return 点が二つ未満か、すべての点が同じ位置にあるなら true */
    public static boolean isDegenerate(Pnt2d[] points) {
        if (points == null || points.length < 2) {
            return true;
        }
        for (int i = 1; i < points.length; i++) {
            if (points[i].x != points[0].x || points[i].y != points[0].y) {
                return false;
            }
        }
        return true;
    }
}
