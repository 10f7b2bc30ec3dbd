package JP.co.obnevio.caddies.jomt.jview;

/**
 * One difference found when two projects are compared: the element of the first project and
 * its counterpart in the second (either may be null), whether the user chose to take it
 * (checked), and whether it shows a state at all (items that only group others show none).
 */
public abstract class DiffItem {

    private final Object first;
    private final Object second;
    /**
     * Unchecked at first, until the user chooses to take this difference.
     */
    private boolean checked;
    /**
     * Every item shows a state until setState(false) is called, as for items that only group
     * others.
     */
    private boolean state = true;

    protected DiffItem(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    /** The element of the first project, null where it has none. */
    public Object getFirst() {
        return first;
    }

    /** The element of the second project, null where it has none. */
    public Object getSecond() {
        return second;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** Whether the tree shows state icons for this item. */
    public boolean hasState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
