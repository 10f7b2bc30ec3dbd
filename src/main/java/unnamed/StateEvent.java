package unnamed;

/**
 * Tells the figures of an element that its selection state changed.
 */
public class StateEvent {

    private final Object source;
    /**
     * True where the element became selected, false where it was deselected.
     */
    private final boolean selected;

    public StateEvent(Object source, boolean selected) {
        this.source = source;
        this.selected = selected;
    }

    public Object getSource() {
        return source;
    }

    public boolean isSelected() {
        return selected;
    }
}
