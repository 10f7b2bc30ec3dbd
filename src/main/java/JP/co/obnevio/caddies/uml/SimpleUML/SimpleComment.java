/*
 * Wraps a note. createComment places a new UComment in an optional namespace and setName writes
 * its text. Annotated elements are linked or unlinked, with both the note and the element recorded
 * first.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UCommentImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * UComment(ノート)をラップするクラス。名前は本文でもあります。
 */
public class SimpleComment extends SimpleModelElement {

    public SimpleComment(final EntityStore store) {
        super(store);
    }

    public SimpleComment(final EntityStore store, final UComment comment) {
        super(store, comment);
    }

    /**
     * 名前空間(nullでもよい)にノートを作ります。
     */
    public UComment createComment(final Object namespace) {
        final UComment c = new UCommentImp();
        addNew(c, (UNamespace) namespace);
        return c;
    }

    public void setName(final String name) {
        final UComment c = (UComment) this.modelElement;
        EntityStore.recordChange(c);
        c.setNameString(name);
        // The same string goes into both the name and the body, so after setName the two always
        // match.
        c.setBody(name);
    }

    public void addAnnotatedElement(final UModelElement element) {
        // A null element is ignored here and nothing is recorded.
        if (element == null) {
            return;
        }
        EntityStore.recordChange(this.modelElement);
        EntityStore.recordChange(element);
        ((UComment) this.modelElement).addAnnotatedElement(element);
    }

    public void removeAnnotatedElement(final UModelElement element) {
        EntityStore.recordChange(this.modelElement);
        EntityStore.recordChange(element);
        ((UComment) this.modelElement).removeAnnotatedElement(element);
    }
}
