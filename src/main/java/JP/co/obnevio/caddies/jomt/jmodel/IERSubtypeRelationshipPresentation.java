/*
 * Declares a subtype relation for ER diagrams with a shared group, a super entity presentation and
 * a rectangle placed at a point.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import java.util.List;

public interface IERSubtypeRelationshipPresentation extends IBinaryRelationPresentation {
    /**
     * The group comes back as a plain IUPresentation rather than a group presentation type.
     */
    IUPresentation getSharedGroup();
    IEREntityPresentation getSuperPresentation();
    boolean isShared();
    void updateRectLoc(Pnt2d pnt2d);
}
