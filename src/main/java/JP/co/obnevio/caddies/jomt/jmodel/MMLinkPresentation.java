/*
 * Holds the two control points that shape a free curved link between topics; isCurve always
 * answers true. The getters hand out copies of the control points, and changeInclination replaces
 * them. The points are saved, restored and cloned along with the state of the relation this class
 * extends.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import java.util.Hashtable;


/**
 * A free link between two topics, drawn as a curve whose ends leave in the directions of their inclination points.
 */
public class MMLinkPresentation extends BinaryRelationPresentation implements IMMLinkPresentation {

    static final long serialVersionUID = 3497808182879296261L;

    protected Pnt2d startInclination = new Pnt2d(0.0, 0.0);

    protected Pnt2d endInclination = new Pnt2d(0.0, 0.0);

    public Pnt2d getStartInclination() {
        return new Pnt2d(startInclination.x, startInclination.y);
    }

    public Pnt2d getEndInclination() {
        return new Pnt2d(endInclination.x, endInclination.y);
    }

    /** Moves the control point of the "start" or the "end" of the curve. */
    public void changeInclination(String end, Pnt2d p) {
        setChanged();
        // Any value other than "start", null included, moves the end control point.
        if ("start".equals(end)) {
            startInclination = new Pnt2d(p.x, p.y);
        } else {
            endInclination = new Pnt2d(p.x, p.y);
        }
    }

    public boolean isCurve() {
        return true;
    }

    public void storeState(Hashtable state) {
        state.put("startInclination", getStartInclination());
        state.put("endInclination", getEndInclination());
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        if (state.get("startInclination") != null) {
            // The stored point is used as it stands, not copied.
            startInclination = (Pnt2d) state.get("startInclination");
        }
        if (state.get("endInclination") != null) {
            endInclination = (Pnt2d) state.get("endInclination");
        }
        super.restoreState(state);
    }

    public MMLinkPresentation clone() {
        MMLinkPresentation cloned = (MMLinkPresentation) super.clone();
        // The getters return copies, so the clone's control points stay apart from the original's.
        cloned.startInclination = getStartInclination();
        cloned.endInclination = getEndInclination();
        return cloned;
    }
}
