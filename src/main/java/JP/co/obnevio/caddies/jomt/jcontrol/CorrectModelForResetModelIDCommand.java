/*
 * Assigns a new random UUID to every entity in the store that is a UElement or an IUPresentation,
 * counting one per entity.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.Iterator;
import java.util.UUID;

/**
 * すべての要素とプレゼンテーションに新しい ID を与えるコマンドです。<br>
 * テンプレートから作ったプロジェクトが、テンプレートや他のプロジェクトと ID を共有しないようにします。
 */
public class CorrectModelForResetModelIDCommand extends CorrectModelCommand {

    @Override
    protected int correct(EntityStore doc) {
        int count = 0;
        // Walks the store's collection directly; only IDs change, and no entity is added or
        // removed.
        for (Iterator i = doc.getAllEntities().iterator(); i.hasNext();) {
            Object entity = i.next();
            // UElement is tested first, so an entity of both types gets one new ID and counts
            // once.
            if (entity instanceof UElement) {
                ((UElement) entity).setId(UUID.randomUUID().toString());
                count++;
            } else if (entity instanceof IUPresentation) {
                ((IUPresentation) entity).setId(UUID.randomUUID().toString());
                count++;
            }
        }
        return count;
    }
}
