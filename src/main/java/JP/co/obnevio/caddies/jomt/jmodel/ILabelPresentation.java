/*
 * Declares the label presentation contract: auto-resize, label text, icons, local movement,
 * minimum resize sizes on each side, stereotype model and visibility.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.util.IExObservable;
import java.util.List;

/**
 * Extending IExObservable lets any label presentation be passed to HyperlinkUtil.createHyperlink;
 * the link is kept only when the object is a JomtPresentation or a UModelElement, otherwise
 * addHyperlink stores nothing.
 */
public interface ILabelPresentation extends IRectPresentation, IExObservable {
    /**
     * Takes two rectangles; the interface does not say which is the old and which the new bounds.
     */
    void adjustAttachedClients(Rectangle2d rectangle2d1, Rectangle2d rectangle2d2);
    boolean getAutoResize();
    String getIconID();
    String getLabel();
    Vec2d getLocalMovement();
    double getMinResizeDownHeight();
    double getMinResizeLeftWidth();
    double getMinResizeRightWidth();
    double getMinResizeUpHeight();
    List getMiniIcons();
    UStereotype getStereotypeModel();
    boolean getStereotypeVisibility();
    void resize();
    void setAutoResize(boolean flag);
    void setLabel(String string);
    void setLocalMovement(Vec2d vec2d);
    void setVisibility(boolean flag);
}
