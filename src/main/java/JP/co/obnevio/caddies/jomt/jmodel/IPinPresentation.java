/*
 * An object flow state presentation used as a pin, with a parent, a state label and a name label.
 * It can give the pin location nearest to a point.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

public interface IPinPresentation extends IObjectFlowStatePresentation {
    ILabelPresentation getNamePresentation();
    Pnt2d getNearestPinLocation(Pnt2d pnt2d, ILabelPresentation presentation);
    ILabelPresentation getParentPresentation();
    ILabelPresentation getStatePresentation();
}
