/*
 * Declares a mind-map boundary with its points, its topic and visibility.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

public interface IMMBoundaryPresentation extends ILabelPresentation {
    Pnt2d[] getPoints();
    IMMTopicPresentation getTopic();
    boolean isVisible();
}
