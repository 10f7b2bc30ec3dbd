package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * A closed polygon through its points, such as the outline of a signal or a pentagon.
 */
public class FlexPolygon extends LineShape {

    public FlexPolygon() {
        setClosed(true);
    }

    public FlexPolygon(Pnt2d[] points) {
        super(points);
        setClosed(true);
    }

    public void setFillType(int type) {
        setMode("fill", type);
    }
}
