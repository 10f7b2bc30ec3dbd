/*
 * The rectangle-shaped presentation that others are contained in. It exposes bounds, minimum
 * sizes, a body colour and size setters. JomtPresentation.isLegalParent walks up the getContainer
 * chain of these rectangles to refuse a cycle, and clearRelationWithContainer makes the container
 * drop the contained presentation as a client.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

public interface IRectPresentation extends IJomtPresentation {
    unnamed.ColorHandler getBodyColor();
    double getCenterY();
    double getHeight();
    double getMaxX();
    double getMaxY();
    double getMinHeight();
    double getMinWidth();
    double getMinX();
    Pnt2d getMovedLocation();
    double getRatioX(double d);
    double getRatioY(double d);
    void setBodyColor(unnamed.ColorHandler handler);
    void setBodyColorWithDefault();
    void setHeight(double d);
    void setSize(Pnt2d pnt2d);
    void setSize(double d1, double d2);
    void setWidth(double d);
}
