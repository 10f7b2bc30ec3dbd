package unnamed;

/**
 * Receives the state events (selection) of the figures it listens to.
 */
public interface FigureListener {

    void dispatchEvent(StateEvent event);
}
