/*
 * Declares a dependency relation with a server count and stereotype and constraint visibility
 * setters.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.List;

public interface IDependencyPresentation extends IBinaryRelationPresentation {
    int getServerNum();
    void setConstraintVisibility(boolean flag);
    void setStereotypeVisibility(boolean flag);
}
