package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import java.util.Hashtable;
import java.util.Iterator;


/**
 * The end (an X) of a lifeline: it hangs on its classifier role and may close the activation it is related to.
 */
public class TerminationPresentation extends LabelPresentation implements ITerminationPresentation {

    static final long serialVersionUID = 8896953521755876434L;

    public static final double SIZE = 20.0;

    protected IActivationPresentation relatedAp = null;

    /**
     * The size is fixed at 20 by 20; the X does not resize itself.
     */
    public TerminationPresentation() {
        width = SIZE;
        height = SIZE;
        autoResize = false;
    }

    /** The classifier role whose lifeline ends here: its server. */
    protected IClassifierRolePresentation getRole() {
        // Returns the first server that is a classifier role, or null when there is none.
        for (Iterator it = getServers().iterator(); it.hasNext();) {
            Object s = it.next();
            if (s instanceof IClassifierRolePresentation) {
                return (IClassifierRolePresentation) s;
            }
        }
        return null;
    }

    /** The activation that the termination ends. */
    public IActivationPresentation getFather() {
        return relatedAp;
    }

    public IActivationPresentation getRelatedAp() {
        return relatedAp;
    }

    public void setRelatedAp(IActivationPresentation activation) {
        setChanged();
        relatedAp = activation;
    }

    /** Centers the X on the lifeline, and the lifeline reaches down to it. */
    public void adjustLifeline() {
        IClassifierRolePresentation role = getRole();
        if (role == null) {
            return;
        }
        // If the lifeline is at x 200 and the X spans 185 to 205 (center 195), dx is 5.
        double dx = role.getLifelineLocX() - (getMinX() + getWidth() / 2.0);
        // The X moves only when it is off-center.
        if (dx != 0) {
            move(new Vec2d(dx, 0));
        }
        // The lifeline ends at the X's center: a top at 100 and a center at 420 give 320. A center
        // above the top gives 0.
        role.setLifelineLength(Math.max(0.0, getCenterY() - role.getLifelineLocY()));
    }

    public void storeState(Hashtable state) {
        putOrNull(state, "relatedAp", relatedAp);
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        relatedAp = (IActivationPresentation) getOrNull(state, "relatedAp", relatedAp);
        super.restoreState(state);
    }
}
