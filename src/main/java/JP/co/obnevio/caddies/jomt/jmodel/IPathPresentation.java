/*
 * The base of line-like presentations: a path of points that can be read and replaced through
 * setPoints. It also has a name label, stereotype labels and constraint labels, each reachable by
 * index or as a list.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import java.util.List;

public interface IPathPresentation extends IJomtPresentation {
    Pnt2d[] getAllPoints();
    ILabelPresentation getConstraintPresentation(int i);
    List getConstraintPresentations();
    ILabelPresentation getNamePresentation();
    Pnt2d[] getOuterPoints();
    Pnt2d[] getPoints();
    ILabelPresentation getStereotypePresentation(int i);
    List getStereotypePresentations();
    void setPoints(Pnt2d[] pnt2ds);
    void updateNamePresentation();
}
