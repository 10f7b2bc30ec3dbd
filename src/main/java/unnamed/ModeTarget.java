package unnamed;

/**
 * The view a mode works on, as ModeHelper ends or cleans up an operation of the mode: a diagram
 * view implements it with its own editing state.
 */
public interface ModeTarget {

    /** Puts back the view state the mode changed (cursor, feedback). */
    void restore();

    /** Forgets the view state of the current operation. */
    void reset();

    /** Removes the feedback figures of the current operation. */
    void clear();

    /** Brings the view up to date with its model. */
    void update();

    /** Shows the view anew. */
    void refresh();
}
