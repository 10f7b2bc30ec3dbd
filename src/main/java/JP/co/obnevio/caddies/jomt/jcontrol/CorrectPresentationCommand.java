/*
 * Deletes each presentation whose model is no longer in the store, or whose diagram is null or not
 * in the store. Returns how many presentations it deleted.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Iterator;

/**
 * モデルを失ったプレゼンテーションを直すコマンドです。<br>
 * モデルがストアから消えたプレゼンテーションと、図を持たないプレゼンテーションを取り除きます。
 */
public class CorrectPresentationCommand extends CorrectModelCommand {

    @Override
    protected int correct(EntityStore doc) {
        int count = 0;
        for (Iterator i = entities(doc, IUPresentation.class).iterator(); i.hasNext();) {
            IUPresentation presentation = (IUPresentation) i.next();
            // A presentation with a null model does not count as having lost it; only a non-null
            // model that is absent from the store does.
            boolean lostModel = presentation.getModel() != null && !exists(doc, presentation.getModel());
            if (lostModel || presentation.getDiagram() == null || !exists(doc, presentation.getDiagram())) {
                delete(doc, presentation);
                count++;
            }
        }
        return count;
    }
}
