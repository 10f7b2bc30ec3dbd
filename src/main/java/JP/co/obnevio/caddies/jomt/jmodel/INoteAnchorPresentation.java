/*
 * A path presentation that joins a note to what it annotates. It exposes the annotated model
 * element, which can also be set, the presentations of the note and of the target, and the end
 * point at the target.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public interface INoteAnchorPresentation extends IPathPresentation {
    UModelElement getAnnotatedElement();
    IUPresentation getNotePresentation();
    Pnt2d getTargetEndPnt();
    IJomtPresentation getTargetPresentation();
    /**
     * JomtPresentation, the base of every presentation, answers this from its own visibility flag,
     * which setVisibility writes.
     */
    boolean isVisibility();
    void setAnnotatedElement(UModelElement element);
}
