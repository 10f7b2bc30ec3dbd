/*
 * Declares a mind-map link relation with start and end inclinations.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

public interface IMMLinkPresentation extends IBinaryRelationPresentation {
    void changeInclination(String string, Pnt2d pnt2d);
    /**
     * Declaring clone in an interface makes it public and typed, so callers get an
     * IMMLinkPresentation without a cast.
     */
    IMMLinkPresentation clone();
    Pnt2d getEndInclination();
    Pnt2d getStartInclination();
}
