/*
 * A binary relation presentation for a link between objects. For each end, A and B, it exposes the
 * aggregation kind, the navigability as a string and the role label.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

public interface IObjectLinkPresentation extends IBinaryRelationPresentation {
    UAggregationKind getAggregationKindA();
    UAggregationKind getAggregationKindB();
    String getNavigableTypeA();
    String getNavigableTypeB();
    ILabelPresentation getRoleAPresentation();
    ILabelPresentation getRoleBPresentation();
}
