package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;


/**
 * A note: a box with a folded corner that shows the body of its comment.
 */
public class NotePresentation extends LabelPresentation implements INotePresentation {

    static final long serialVersionUID = 3501825305039190508L;

    public String getNoteString() {
        // A note whose model is not a comment shows an empty text rather than failing.
        return getModel() instanceof UComment ? ((UComment) getModel()).getBody() : "";
    }

    public String getLabel() {
        return getNoteString();
    }
}
