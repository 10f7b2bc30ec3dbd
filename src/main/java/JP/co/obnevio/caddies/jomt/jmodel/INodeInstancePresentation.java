/*
 * Declares a node-instance presentation that holds sub-elements.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import java.util.List;

public interface INodeInstancePresentation extends IInstancePresentation {
    void addSubElement(IJomtPresentation presentation);
    List getAllSubElements();
    /**
     * Takes a list as its argument and returns a list, the same shape as on
     * IComponentInstancePresentation.
     */
    List getAllSubSubElements(List list);
}
