package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * Declares a classifier presentation that lists its association-class anchor presentations,
 * untyped.
 */
public interface IAssociationClassPresentation extends IClassifierPresentation {
    List getAssociationClassAnchorPresentations();
}
