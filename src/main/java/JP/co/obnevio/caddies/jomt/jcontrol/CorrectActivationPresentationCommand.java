/*
 * Deletes every activation presentation in the store whose father is null or no longer in the
 * store, counting one per deletion.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;

import java.util.Iterator;

/**
 * ライフラインを失った活性区間のプレゼンテーションを取り除くコマンドです。
 */
public class CorrectActivationPresentationCommand extends CorrectModelCommand {

    @Override
    protected int correct(EntityStore doc) {
        int count = 0;
        for (Iterator i = entities(doc, IActivationPresentation.class).iterator(); i.hasNext();) {
            IActivationPresentation activation = (IActivationPresentation) i.next();
            // The list is a copy taken before any deletion, so activations already gone from the
            // store are skipped here.
            if (exists(doc, activation) && !exists(doc, activation.getFather())) {
                delete(doc, activation);
                count++;
            }
        }
        return count;
    }
}
