/*
 * Declares an exit-point pseudo-state that exposes a separate presentation for its name.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

public interface IExitPointPresentation extends IPseudoStatePresentation {
    IUPresentation getNamePresentation();
}
