package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * A polygonal line through its points, left open: the tab of a diagram frame, whose top and left
 * sides are the frame's own (FrameView gives only its right side, cut corner and bottom).
 */
public class FlexPolygon extends LineShape {

    public FlexPolygon() {
    }

    public FlexPolygon(Pnt2d[] points) {
        super(points);
    }

    public void setFillType(int type) {
        // The type is kept as the shape's "fill" mode.
        setMode("fill", type);
    }
}
