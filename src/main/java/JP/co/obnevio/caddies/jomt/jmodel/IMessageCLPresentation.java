/*
 * Declares a message label for collaboration diagrams tied to a link presentation, with arrow and
 * message points, an index, a point ratio, stereotype labels and visibility flags.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import java.util.List;

public interface IMessageCLPresentation extends ILabelPresentation {
    Pnt2d[] getArrowPoints();
    Pnt2d getDefaultPoint();
    boolean getDirection();
    String getIndex();
    JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation getLinkPresentation();
    Pnt2d[] getMessageCLPoints();
    ILabelPresentation getNamePresentation();
    boolean getParameterTypeVisibility();
    boolean getParameterVisibility();
    /**
     * The point ratio is a double read and set here; the interface sets no range for it.
     */
    double getPointRatio();
    boolean getReturnValueVariableVisibility();
    boolean getReturnValueVisibility();
    ILabelPresentation getStereotypePresentation(int i);
    List getStereotypePresentations();
    boolean isShowStereotype();
    /**
     * The link is set and read through ILinkPresentation, so the message follows whichever link is
     * set last.
     */
    void setLinkPresentation(ILinkPresentation presentation);
    void setPointRatio(double d);
}
