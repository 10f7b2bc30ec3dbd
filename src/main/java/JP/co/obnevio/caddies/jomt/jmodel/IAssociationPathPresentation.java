package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * Declares a path presentation that lists its association-class anchor presentations, untyped.
 */
public interface IAssociationPathPresentation extends IPathPresentation {
    List getAssociationClassAnchorPresentations();
}
