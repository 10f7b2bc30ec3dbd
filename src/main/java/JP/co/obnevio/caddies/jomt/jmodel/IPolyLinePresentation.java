/*
 * A line presentation made of points whose bounding rectangle can be set from four numbers.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import java.util.List;

public interface IPolyLinePresentation extends ILinePresentation {
    Pnt2d[] getPoints();
    void setBoundRect(double d1, double d2, double d3, double d4);
}
