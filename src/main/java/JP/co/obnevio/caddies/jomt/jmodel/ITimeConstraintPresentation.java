/*
 * A binary relation presentation for a time constraint that declares no methods.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

public interface ITimeConstraintPresentation extends IBinaryRelationPresentation {
}
