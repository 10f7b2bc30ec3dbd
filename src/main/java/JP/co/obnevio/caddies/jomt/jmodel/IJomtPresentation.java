/*
 * Declares the base presentation contract over IUPresentation: servers, bounds, container,
 * composite parent, stereotype text, moving and placing, depth, diagram, notation type and
 * unsetting the model.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

public interface IJomtPresentation extends IUPresentation {
    void addServer(IRectPresentation presentation);
    Rectangle2d getBoundsRect();
    IUPresentation getCompositeParent();
    IRectPresentation getContainer();
    String getStereotypeString();
    /**
     * move takes a Vec2d offset while setLocation takes an absolute Pnt2d, so the two give
     * different results on an element that is not at the origin.
     */
    void move(Vec2d vec2d);
    void setContainer(IRectPresentation presentation);
    void setDepth(int i);
    void setDiagram(UDiagram diagram);
    void setLocation(Pnt2d pnt2d);
    void setNotationType(int i);
    void unsetModel();
}
