package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;


/**
 * A link between two objects: an instance of an association, with the role names, navigability and aggregation of its ends.
 */
public class ObjectLinkPresentation extends RoleLabelledPresentation implements IObjectLinkPresentation {

    static final long serialVersionUID = 183293779639661205L;

    /** The association end behind end i (0 = A, 1 = B) of the link, if the link has one. */
    protected UAssociationEnd getEnd(int i) {
        if (!(getModel() instanceof ULink)) {
            return null;
        }
        ULink link = (ULink) getModel();
        // A link with fewer than i + 1 connections has no such end.
        if (link.getConnections().size() <= i) {
            return null;
        }
        ULinkEnd end = link.getConnection(i);
        return end == null ? null : end.getAssociationEnd();
    }

    public UAggregationKind getAggregationKindA() {
        return aggregation(getEnd(0));
    }

    public UAggregationKind getAggregationKindB() {
        return aggregation(getEnd(1));
    }

    private static UAggregationKind aggregation(UAssociationEnd end) {
        // A missing end reads as no aggregation (and below as "Unspecified" navigability), so a
        // link with ends not yet set still has values to draw.
        return end == null || end.getAggregation() == null ? UAggregationKind.NONE : end.getAggregation();
    }

    public String getNavigableTypeA() {
        return navigable(getEnd(0));
    }

    public String getNavigableTypeB() {
        return navigable(getEnd(1));
    }

    private static String navigable(UAssociationEnd end) {
        return end == null ? "Unspecified" : end.getNavigableType();
    }
}
