package unnamed;

/**
 * Receives the state events (selection) and the moves of the figures it listens to.
 */
public interface FigureListener {

    void dispatchEvent(StateEvent event);

    /** The figure listened to took new bounds; nothing by default. */
    default void figureMoved(Figure source) {
    }
}
