package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * Declares a path presentation that joins an association-class presentation to the association
 * path it belongs to.
 */
public interface IAssociationClassAnchorPresentation extends IPathPresentation {
    IAssociationClassPresentation getAssociationClassPresentation();
    IAssociationPathPresentation getAssociationPathPresentation();
}
