/*
 * Gives a fresh random UUID to every element whose ID was already seen earlier in store order, so
 * the first holder keeps its ID. Elements with a null ID are skipped.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

/**
 * 同じ ID を持つ要素を直すコマンドです。二つ目以降の要素に新しい ID を与えます。
 */
public class CorrectDuplicateIDCommand extends CorrectModelCommand {

    @Override
    protected int correct(EntityStore doc) {
        int count = 0;
        Set ids = new HashSet();
        for (Iterator i = entities(doc, UElement.class).iterator(); i.hasNext();) {
            UElement element = (UElement) i.next();
            String id = element.getId();
            if (id == null) {
                continue;
            }
            // add returns false on a repeat: with three elements sharing one ID, the second and
            // third get new IDs and the count becomes 2.
            if (!ids.add(id)) {
                String newId = UUID.randomUUID().toString();
                element.setId(newId);
                // The new ID is recorded too, so it counts as taken for later elements.
                ids.add(newId);
                count++;
            }
        }
        return count;
    }
}
