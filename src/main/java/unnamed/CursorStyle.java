package unnamed;

import java.awt.Cursor;

/**
 * The mouse cursor a mode shows over a diagram (DiagramView.applyCursor).
 */
public class CursorStyle {

    private final Cursor cursor;

    public CursorStyle(Cursor cursor) {
        // A null cursor becomes the default cursor, so getCursor never returns null.
        this.cursor = cursor == null ? Cursor.getDefaultCursor() : cursor;
    }

    /** The cursor of the predefined type (Cursor.DEFAULT_CURSOR, Cursor.MOVE_CURSOR, ...). */
    public static CursorStyle of(int type) {
        // getPredefinedCursor throws IllegalArgumentException for a type outside the predefined
        // ones.
        return new CursorStyle(Cursor.getPredefinedCursor(type));
    }

    public Cursor getCursor() {
        return cursor;
    }

    /** Shows the cursor on the component. */
    public void applyTo(java.awt.Component component) {
        // A null component is ignored.
        if (component != null) {
            component.setCursor(cursor);
        }
    }
}
