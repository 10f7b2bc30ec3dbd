/*
 * Declares a containment relation with parent and child label presentations that may share a group
 * presentation.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

public interface IContainmentPresentation extends IBinaryRelationPresentation {
    ILabelPresentation getChildPresentation();
    ILabelPresentation getParentPresentation();
    /**
     * A shared containment reports its group here; isShared tells whether there is one.
     */
    IContainmentGroupPresentation getSharedGroup();
    boolean isShared();
    void removeServer(IUPresentation presentation);
    void setChildPresentation(ILabelPresentation presentation);
    void setParentPresentation(ILabelPresentation presentation);
}
