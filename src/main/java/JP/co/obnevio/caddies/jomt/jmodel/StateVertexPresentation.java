package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.Iterator;

/**
 * A vertex of a state machine or an activity: a labelled rectangle that, placed in a swimlane,
 * makes the swimlane grow to hold it.
 */
public class StateVertexPresentation extends LabelPresentation implements IStateVertexPresentation {

    static final long serialVersionUID = 7427040937706541802L;

    /** Sets the size; with resizeLane, the swimlanes it stands in grow to hold it. */
    public void setSize(double width, double height, boolean resizeLane) {
        // The size is set before the swimlanes are measured, so they grow to the new bounds.
        setSize(width, height);
        if (resizeLane) {
            resizeSwimlane();
        }
    }

    /** Each swimlane of the diagram whose span holds this vertex's center grows to its far edge. */
    public void resizeSwimlane() {
        UDiagram d = getDiagram();
        if (d == null) {
            return;
        }
        double cx = getMinX() + getWidth() / 2.0;
        double cy = getCenterY();
        for (Iterator it = d.getPresentations().iterator(); it.hasNext();) {
            IUPresentation p = (IUPresentation) it.next();
            // This presentation itself is skipped.
            if (!(p instanceof ISwimlanePresentation) || p == this) {
                continue;
            }
            ISwimlanePresentation lane = (ISwimlanePresentation) p;
            // A horizontal lane is picked by the vertex's center y and grows in width; a vertical
            // lane is picked by its center x and grows in height. Lanes only grow.
            if (lane.isHorizontal()) {
                if (cy >= lane.getMinY() && cy <= lane.getMaxY() && getMaxX() > lane.getMaxX()) {
                    lane.setWidth(getMaxX() - lane.getMinX());
                }
            } else if (cx >= lane.getMinX() && cx <= lane.getMaxX() && getMaxY() > lane.getMaxY()) {
                lane.setHeight(getMaxY() - lane.getMinY());
            }
        }
    }
}
