/*
 * Removes from each comment every annotated element that is not in the store, counting one per
 * removed reference. The comments themselves stay even if no annotated element remains.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * コメントの注釈先のうち、ストアに無い要素への参照を外すコマンドです。
 */
public class CorrectModelForCommentAnnotatedElementCommand extends CorrectModelCommand {

    @Override
    protected int correct(EntityStore doc) {
        int count = 0;
        for (Iterator i = entities(doc, UComment.class).iterator(); i.hasNext();) {
            UComment comment = (UComment) i.next();
            // Iterates a copy since removeAnnotatedElement changes the comment's list during the
            // loop.
            for (Iterator j = new ArrayList(comment.getAnnotatedElement()).iterator(); j.hasNext();) {
                UModelElement element = (UModelElement) j.next();
                if (!exists(doc, element)) {
                    comment.removeAnnotatedElement(element);
                    count++;
                }
            }
        }
        return count;
    }
}
