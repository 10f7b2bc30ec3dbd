/*
 * Declares a component classifier presentation that holds sub-elements.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import java.util.List;

public interface IComponentPresentation extends IClassifierPresentation {
    void addSubElement(IJomtPresentation presentation);
    List getAllSubSubElements(List list);
}
