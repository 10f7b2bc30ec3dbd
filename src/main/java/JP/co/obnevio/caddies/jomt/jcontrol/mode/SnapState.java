/*
 * Collects snap targets for a relation's points and snaps a coordinate to the nearest of them,
 * drawing guide lines where it snapped. collectTargets fills separate x and y lists with the
 * centres of the source and target rectangles and, for an IPathPresentation, with every point of
 * the path. snapsX and snapsY each look for a target within TOLERANCE, record the snapped
 * coordinate and share a single offset field. Calls go setCanvas, then collectTargets, then snapsX
 * or snapsY, then getSnapOffset and markSnappedX or markSnappedY, and finally clearSnap or clear.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;

import java.util.ArrayList;
import java.util.List;

import unnamed.LineShape;

/**
 * 線の点を、結ぶ要素の中心や線のほかの点に揃えるときの状態です。揃える先の座標を集め
 * （{@link #collectTargets}）、点が近ければ揃える差（{@link #getSnapOffset()}）を返し、
 * 揃えた位置にガイド線を描きます。
 */
public class SnapState {

    /** 揃える距離 */
    public static final double TOLERANCE = 5.0;

    /** ガイド線の長さの半分 */
    private static final double GUIDE_EXTENT = 100000.0;

    private DiagramCanvas canvas;

    /**
     * The x and y candidates are kept apart, so a point can snap in x to one target and in y to
     * another; duplicate values may appear.
     */
    private final List<Double> xs = new ArrayList<Double>();

    private final List<Double> ys = new ArrayList<Double>();

    private final List<LineShape> guides = new ArrayList<LineShape>();

    /**
     * snapsX and snapsY share this field, so getSnapOffset returns the difference from whichever
     * call succeeded last; a failed call leaves it unchanged.
     */
    private double offset;

    private double snappedX;

    private double snappedY;

    /** 無効なら何にも揃えません */
    private boolean active = true;

    public void setCanvas(DiagramCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * 線の両端の要素の中心と、線の点の座標を揃える先として集めます。
     */
    public void collectTargets(Object view, IBinaryRelationPresentation relation) {
        // Targets from an earlier relation are dropped first, so only this relation's coordinates
        // can attract.
        xs.clear();
        ys.clear();
        addCenter(relation.getSourceRect());
        addCenter(relation.getTargetRect());
        if (relation instanceof JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation) {
            Pnt2d[] points = ((JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation) relation).getAllPoints();
            for (int i = 0; points != null && i < points.length; i++) {
                xs.add(Double.valueOf(points[i].x));
                ys.add(Double.valueOf(points[i].y));
            }
        }
    }

    private void addCenter(Rectangle2d rect) {
        if (rect != null) {
            // A rectangle with x 10 and width 40 adds 30 as an x target.
            xs.add(Double.valueOf(rect.x + rect.width / 2));
            ys.add(Double.valueOf(rect.y + rect.height / 2));
        }
    }

    /** @return x が揃える先の近くなら true（差は {@link #getSnapOffset()}） */
    public boolean snapsX(double x) {
        // When snapping is inactive, the target is null, so the method returns false and leaves
        // snappedX and offset unchanged.
        Double target = active ? nearest(xs, x) : null;
        if (target == null) {
            return false;
        }
        snappedX = target.doubleValue();
        // For x 28 and target 30 the offset is 2; adding it to x puts the point on the target.
        offset = snappedX - x;
        return true;
    }

    /** @return y が揃える先の近くなら true（差は {@link #getSnapOffset()}） */
    public boolean snapsY(double y) {
        Double target = active ? nearest(ys, y) : null;
        if (target == null) {
            return false;
        }
        snappedY = target.doubleValue();
        offset = snappedY - y;
        return true;
    }

    private static Double nearest(List<Double> values, double value) {
        Double best = null;
        for (Double candidate : values) {
            double d = Math.abs(candidate.doubleValue() - value);
            // A distance of exactly TOLERANCE still snaps; on equal distances the strict
            // comparison keeps the earlier candidate.
            if (d <= TOLERANCE && (best == null || d < Math.abs(best.doubleValue() - value))) {
                best = candidate;
            }
        }
        return best;
    }

    /** @return 最後に揃えたときの差 */
    public double getSnapOffset() {
        return offset;
    }

    /** 揃えた x に縦のガイド線を描きます。 */
    public void markSnappedX() {
        // This draws at the last snappedX recorded, even if the latest snapsX call returned false.
        addGuide(new Pnt2d(snappedX, -GUIDE_EXTENT), new Pnt2d(snappedX, GUIDE_EXTENT));
    }

    /** 揃えた y に横のガイド線を描きます。 */
    public void markSnappedY() {
        addGuide(new Pnt2d(-GUIDE_EXTENT, snappedY), new Pnt2d(GUIDE_EXTENT, snappedY));
    }

    private void addGuide(Pnt2d from, Pnt2d to) {
        LineShape guide = new LineShape(new Pnt2d[] {from, to});
        // The guide is recorded even without a canvas, so clearSnap can forget it later.
        guides.add(guide);
        if (canvas != null) {
            canvas.addShape(guide);
        }
    }

    /** ガイド線を消します。 */
    public void clearSnap() {
        if (canvas != null) {
            for (LineShape guide : guides) {
                canvas.removeShape(guide);
            }
        }
        guides.clear();
        offset = 0;
    }

    /** ガイド線を消し、揃える先を忘れます。 */
    public void clear() {
        clearSnap();
        xs.clear();
        ys.clear();
    }

    /** 揃える操作を有効にするかどうか。無効にするとガイド線と揃える先を消します。 */
    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            clear();
        }
    }

    public boolean isActive() {
        return active;
    }

    /** 揃える操作を終えます。 */
    public void finish() {
        clear();
    }
}
