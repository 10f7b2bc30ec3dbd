/*
 * Declares a group presentation that bundles containment presentations, with a bundled point and
 * direction.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import java.util.List;

public interface IContainmentGroupPresentation extends IGroupPresentation {
    void add(IContainmentPresentation presentation);
    /**
     * The direction is an int here, while IGeneralizationGroupPresentation gives its bundled
     * direction as a boolean.
     */
    int getBundledDirection();
    List getElements();
    double getSourceEndX();
    double getSourceEndY();
    void setBundledDirection(int i);
    void setBundledPoint(Pnt2d pnt2d);
}
