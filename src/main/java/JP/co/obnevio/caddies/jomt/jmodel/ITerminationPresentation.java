/*
 * A label presentation tied to activation presentations. It has a father activation and a related
 * one that can be set, takes servers, and can adjust a lifeline.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

public interface ITerminationPresentation extends ILabelPresentation {
    /**
     * JomtPresentation implements addServer and removeServer so that the server's client list is
     * updated on the same call.
     */
    void addServer(IUPresentation presentation);
    void adjustLifeline();
    IActivationPresentation getFather();
    IActivationPresentation getRelatedAp();
    void removeServer(IUPresentation presentation);
    void setRelatedAp(IActivationPresentation presentation);
}
