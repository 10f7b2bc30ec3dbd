package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lays out the lines among presentations just put on a diagram (a new node and the relations
 * drawn to it): {@link #layout()} draws each line straight from shape to shape, {@link #relayout()}
 * puts the ends on the shapes' borders again and places the line labels, after the shapes took
 * their final sizes.
 */
public class LayoutHelper {

    private final List presentations;

    public LayoutHelper(List list) {
        // Copied so that later changes to the caller's list do not change what is laid out.
        this.presentations = new ArrayList(list);
    }

    public void layout() {
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object p = it.next();
            // Self relations keep their shape here; relayout still updates them.
            if (p instanceof IBinaryRelationPresentation && !((IBinaryRelationPresentation) p).isSelfRelation()) {
                PresentationUtil.adjustBinaryRelation((IBinaryRelationPresentation) p);
            }
        }
    }

    public void relayout() {
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object p = it.next();
            // Every binary relation, self relations included, gets its ends and labels placed
            // again.
            if (p instanceof IBinaryRelationPresentation) {
                PresentationUtil.updateBinaryRelation((IBinaryRelationPresentation) p);
            }
        }
    }
}
