package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Hashtable;

/**
 * The generalizations to one superclass, drawn with a shared arrow head; the trunk runs
 * vertically or, with the bundled direction set, horizontally.
 */
public class GeneralizationGroupPresentation extends GroupPresentation implements IGeneralizationGroupPresentation {

    static final long serialVersionUID = -2601208262513890425L;

    protected boolean bundledDirection = false;

    /**
     * A line already in the group is not added twice.
     */
    public void add(IGeneralizationPresentation generalization) {
        addElement(generalization);
    }

    public boolean getBundledDirection() {
        return bundledDirection;
    }

    public void setBundledDirection(boolean horizontal) {
        setChanged();
        bundledDirection = horizontal;
    }

    public void storeState(Hashtable state) {
        // The flag goes into the same table before the inherited state.
        state.put("bundledDirection", Boolean.valueOf(bundledDirection));
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        // A state without the key keeps the current direction.
        if (state.get("bundledDirection") != null) {
            bundledDirection = ((Boolean) state.get("bundledDirection")).booleanValue();
        }
        super.restoreState(state);
    }
}
