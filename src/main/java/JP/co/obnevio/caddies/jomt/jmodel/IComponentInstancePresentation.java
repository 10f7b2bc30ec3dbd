/*
 * Declares a component-instance presentation that holds sub-elements.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import java.util.List;

public interface IComponentInstancePresentation extends IInstancePresentation {
    void addSubElement(IJomtPresentation presentation);
    List getAllSubElements();
    /**
     * Takes a list as its argument and returns a list; the interface does not say whether the
     * argument is filled in or only read.
     */
    List getAllSubSubElements(List list);
}
