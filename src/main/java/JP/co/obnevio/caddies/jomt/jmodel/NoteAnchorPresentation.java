package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.Hashtable;


/**
 * The anchor of a note: a dashed line from the note (source) to the element it annotates (target).
 */
public class NoteAnchorPresentation extends BinaryRelationPresentation implements INoteAnchorPresentation {

    static final long serialVersionUID = 6680659126820350696L;

    /** The element the anchor points at when it points at a model element rather than a shape. */
    protected UModelElement annotatedElement = null;

    public IUPresentation getNotePresentation() {
        return getSourcePresentation();
    }

    public IJomtPresentation getTargetPresentation() {
        return (IJomtPresentation) super.getTargetPresentation();
    }

    public Pnt2d getTargetEndPnt() {
        return new Pnt2d(getTargetEndX(), getTargetEndY());
    }

    public UModelElement getAnnotatedElement() {
        // An element set explicitly wins over the model of the target shape.
        if (annotatedElement != null) {
            return annotatedElement;
        }
        IUPresentation target = getTargetPresentation();
        return target == null ? null : target.getModel();
    }

    /** Points the anchor at an element; the note's comment annotates it. */
    public void setAnnotatedElement(UModelElement element) {
        // Marked changed before the field is set, so observers are told of the new element.
        setChanged();
        annotatedElement = element;
        IUPresentation note = getNotePresentation();
        // The element is only added to the comment's annotated elements; the previous one stays
        // there. A null element only clears the field.
        if (note != null && note.getModel() instanceof UComment && element != null) {
            ((UComment) note.getModel()).addAnnotatedElement(element);
        }
    }

    public void storeState(Hashtable state) {
        // The element is kept with the rest of the state, so restoring the state also brings it
        // back.
        putOrNull(state, "annotatedElement", annotatedElement);
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        annotatedElement = (UModelElement) getOrNull(state, "annotatedElement", annotatedElement);
        super.restoreState(state);
    }
}
