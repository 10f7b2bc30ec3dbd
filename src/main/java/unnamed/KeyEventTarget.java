package unnamed;

import java.awt.event.KeyEvent;

/**
 * A view that takes the key events of an editor placed on it (the in-place text field hands it
 * the keys it does not use) and that the modes and editors ask to show itself anew.
 * <p>
 * A diagram canvas implements it; being a java.awt.Component, its repaint() is the component's.
 * The view-state methods do nothing unless the view has such state.
 */
public interface KeyEventTarget {

    /** Takes a key event as if it had been typed on the view. */
    void processKeyEvent(KeyEvent event);

    /** Paints the view again. */
    void repaint();

    /** Lays the view out again (after its content changed size). */
    default void revalidateView() {
    }

    /** Shows the view's content anew. */
    default void refreshView() {
    }

    /** Puts back the view state a mode changed (cursor, feedback). */
    default void restore() {
    }

    /** Forgets the view state of the current operation. */
    default void reset() {
    }

    /** Removes the feedback figures of the current operation. */
    default void clear() {
    }

    /** Brings the view up to date with its model. */
    default void update() {
    }
}
