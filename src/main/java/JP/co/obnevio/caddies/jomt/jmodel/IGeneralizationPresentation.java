/*
 * Declares a generalization relation with super and sub classifier presentations that may share a
 * group.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.List;

public interface IGeneralizationPresentation extends IBinaryRelationPresentation {
    IGeneralizationGroupPresentation getSharedGroup();
    boolean isShared();
    /**
     * removeServer is also declared on IContainmentPresentation, so both kinds of relation let a
     * server presentation be taken off them.
     */
    void removeServer(IUPresentation presentation);
    void setSubPresentation(IClassifierPresentation presentation);
    void setSuperPresentation(IClassifierPresentation presentation);
}
