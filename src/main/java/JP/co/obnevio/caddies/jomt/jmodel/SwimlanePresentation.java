package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * A swimlane (the presentation of a partition): a band with its name in a header block. Lanes
 * stand in a row, each linked to the previous and the next; a vertical lane's span is its
 * width and its length its height, a horizontal lane the other way round.
 */
public class SwimlanePresentation extends LabelPresentation implements ISwimlanePresentation {

    static final long serialVersionUID = -5386519413020271911L;

    protected boolean horizontal = false;

    protected ISwimlanePresentation previousLane = null;

    protected ISwimlanePresentation nextLane = null;

    /**
     * The lane starts vertical, 150 wide and 300 long, and does not resize itself.
     */
    public SwimlanePresentation() {
        autoResize = false;
        width = 150.0;
        height = 300.0;
    }

    public UPartition getPartition() {
        return getModel() instanceof UPartition ? (UPartition) getModel() : null;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    /**
     * Only the orientation flips and the bounds stay: a 150 by 300 lane has span 150 when vertical
     * and 300 when horizontal.
     */
    public void setHorizontal(boolean horizontal) {
        setChanged();
        this.horizontal = horizontal;
    }

    public double getSpan() {
        return horizontal ? getHeight() : getWidth();
    }

    public void setSpan(double span) {
        if (horizontal) {
            setHeight(span);
        } else {
            setWidth(span);
        }
    }

    public double getLength() {
        return horizontal ? getWidth() : getHeight();
    }

    /** The height of this lane's own name block. */
    public double getMyNameBlockHeight() {
        // The label height plus a margin above and below.
        return getLabelHeight() + 2 * MARGIN;
    }

    /** The name blocks of this lane and of the lanes it is nested in. */
    public double getNameBlockHeight() {
        // The level counts this lane plus each enclosing partition; a lane nested two deep gets 3
        // name blocks.
        int level = 1;
        UPartition p = getPartition();
        while (p != null && p.getSuperPartition() != null) {
            level++;
            p = p.getSuperPartition();
        }
        return level * getMyNameBlockHeight();
    }

    // --- the row of lanes ---------------------------------------------------------------------

    public ISwimlanePresentation getPreviousLane() {
        return previousLane;
    }

    /**
     * Sets only this side of the link; the insert methods keep both sides in step.
     */
    public void setPreviousLane(ISwimlanePresentation lane) {
        setChanged();
        previousLane = lane;
    }

    public ISwimlanePresentation getNextLane() {
        return nextLane;
    }

    public void setNextLane(ISwimlanePresentation lane) {
        setChanged();
        nextLane = lane;
    }

    /** Puts a lane right after this one, between this one and its next. */
    public void insertNextLane(ISwimlanePresentation lane) {
        // The old next lane is saved before setNextLane overwrites it, so the row ends up as this,
        // lane, oldNext, linked both ways.
        ISwimlanePresentation oldNext = nextLane;
        lane.setPreviousLane(this);
        lane.setNextLane(oldNext);
        if (oldNext != null) {
            oldNext.setPreviousLane(lane);
        }
        setNextLane(lane);
    }

    /** Puts a lane right before this one, between its previous and this one. */
    public void insertPreviousLane(ISwimlanePresentation lane) {
        // The old previous lane is saved before setPreviousLane overwrites it, giving oldPrevious,
        // lane, this.
        ISwimlanePresentation oldPrevious = previousLane;
        lane.setNextLane(this);
        lane.setPreviousLane(oldPrevious);
        if (oldPrevious != null) {
            oldPrevious.setNextLane(lane);
        }
        setPreviousLane(lane);
    }

    /** Moves the lane with the lanes after it; what stands in it stays (see ActivityDiagramLayout.moveLaneElements). */
    public void move(Vec2d v) {
        // By default the contents and sub-lanes stay, and the following lanes move.
        move(v, false, true, false);
    }

    /**
     * Moves the lane; with moveContents the presentations of the partition's contents move with
     * it, with moveFollowing the lanes after it, with moveSubLanes the presentations of its
     * sub-partitions.
     */
    public void move(Vec2d v, boolean moveContents, boolean moveFollowing, boolean moveSubLanes) {
        super.move(v);
        UPartition p = getPartition();
        if (p != null && moveContents) {
            moveShown(p.getContents().iterator(), v);
        }
        if (p != null && moveSubLanes) {
            moveShown(p.getSubGroup().iterator(), v);
        }
        // Each following lane passes moveFollowing on, so one call moves the rest of the row.
        if (moveFollowing && nextLane != null) {
            nextLane.move(v, moveContents, true, moveSubLanes);
        }
    }

    private void moveShown(Iterator elements, Vec2d v) {
        while (elements.hasNext()) {
            UModelElement e = (UModelElement) elements.next();
            for (Iterator it = e.getPresentations().iterator(); it.hasNext();) {
                IUPresentation ps = (IUPresentation) it.next();
                // Skips this lane and any presentation on another diagram, because one model
                // element may be shown on several diagrams.
                if (ps == this || ps.getDiagram() != getDiagram()) {
                    continue;
                }
                // A sub-lane moves with its contents and sub-lanes but not with its following
                // lanes.
                if (ps instanceof ISwimlanePresentation) {
                    ((ISwimlanePresentation) ps).move(v, true, false, true);
                } else if (ps instanceof IJomtPresentation) {
                    ((IJomtPresentation) ps).move(v);
                }
            }
        }
    }

    public void storeState(Hashtable state) {
        state.put("horizontal", Boolean.valueOf(horizontal));
        putOrNull(state, "previousLane", previousLane);
        putOrNull(state, "nextLane", nextLane);
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        // A missing key keeps the current orientation.
        if (state.get("horizontal") != null) {
            horizontal = ((Boolean) state.get("horizontal")).booleanValue();
        }
        previousLane = (ISwimlanePresentation) getOrNull(state, "previousLane", previousLane);
        nextLane = (ISwimlanePresentation) getOrNull(state, "nextLane", nextLane);
        super.restoreState(state);
    }

    public Object clone() {
        SwimlanePresentation cloned = (SwimlanePresentation) super.clone();
        // The clone is unlinked from the row, so moving it moves none of the original's
        // neighbours.
        cloned.previousLane = null;
        cloned.nextLane = null;
        return cloned;
    }
}
