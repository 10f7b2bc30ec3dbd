package unnamed;

/**
 * The source of a menu item's action that works on an element (e.g. "ShowInStructTree%id"):
 * the command invoked by the item reads its target from here.
 */
public class ElementActionSource {

    private final Object source;

    public ElementActionSource(Object source) {
        this.source = source;
    }

    /** The element (or the provider of the elements) the action works on. */
    public Object getSource() {
        // Its type varies with the action, so callers test it before use.
        return source;
    }
}
