/*
 * Bundles containments into one group and records the side the bundle is drawn on as an int.
 * Setting the side marks the group changed. storeState saves the side under "bundledDirection",
 * and restoreState reads it back.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Hashtable;

/**
 * The containments of one parent, drawn from one circle-plus on the side of the parent that the
 * bundled direction names.
 */
public class ContainmentGroupPresentation extends GroupPresentation implements IContainmentGroupPresentation {

    static final long serialVersionUID = 4406214447394786017L;

    /**
     * Stays zero until it is set or restored.
     */
    protected int bundledDirection = 0;

    public void add(IContainmentPresentation containment) {
        addElement(containment);
    }

    public int getBundledDirection() {
        return bundledDirection;
    }

    public void setBundledDirection(int direction) {
        setChanged();
        bundledDirection = direction;
    }

    public void storeState(Hashtable state) {
        state.put("bundledDirection", Integer.valueOf(bundledDirection));
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        if (state.get("bundledDirection") != null) {
            // A state without the key keeps the current direction.
            bundledDirection = ((Integer) state.get("bundledDirection")).intValue();
        }
        super.restoreState(state);
    }
}
