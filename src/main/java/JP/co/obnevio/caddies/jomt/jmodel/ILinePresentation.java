/*
 * Declares a line presentation with start and end locations, body color and resizing between two
 * points.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

public interface ILinePresentation extends IJomtPresentation {
    unnamed.ColorHandler getBodyColor();
    Pnt2d getEndLocation();
    Pnt2d getStartLocation();
    void reSize(Pnt2d pnt2d1, Pnt2d pnt2d2);
    void setEndLocation(Pnt2d pnt2d);
    void setStartLocation(Pnt2d pnt2d);
}
