/*
 * Reorders each diagram's presentation list in place so that a presentation comes after the
 * servers it hangs on. A presentation found earlier than one of its servers is moved to the end of
 * the list. The number of moves is returned.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.Iterator;
import java.util.List;

/**
 * 図のプレゼンテーションの並びを直すコマンドです。<br>
 * 結びつく先（サーバ）より前に並んだプレゼンテーションを、図の並びの末尾に移します。
 */
public class CorrectTailPresentationOrderCommand extends CorrectModelCommand {

    @Override
    protected int correct(EntityStore doc) {
        int count = 0;
        for (Iterator i = entities(doc, UDiagram.class).iterator(); i.hasNext();) {
            List presentations = ((UDiagram) i.next()).getPresentations();
            for (int index = 0; index < presentations.size(); index++) {
                Object item = presentations.get(index);
                if (!(item instanceof IUPresentation)) {
                    continue;
                }
                for (Iterator s = ((IUPresentation) item).getServers().iterator(); s.hasNext();) {
                    // A server missing from the list gives indexOf -1, which never triggers a
                    // move.
                    if (presentations.indexOf(s.next()) > index) {
                        presentations.remove(index);
                        presentations.add(item);
                        // Stepping back makes the next pass look at the element that slid into
                        // this slot after the removal.
                        index--;
                        count++;
                        break;
                    }
                }
                // Stops endless moving, such as two presentations that each serve the other. With
                // 3 entries, the whole command returns once the running count passes 9.
                if (count > presentations.size() * presentations.size()) {
                    return count;
                }
            }
        }
        return count;
    }
}
