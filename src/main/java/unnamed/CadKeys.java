/*
 * Holds one shared pair of key strokes and tells whether a key event is the commit or the cancel
 * key.
 */
package unnamed;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/** The keys of in-place editing on a diagram: Enter commits, Escape cancels. */
public class CadKeys {

    private static final CadKeys INSTANCE = new CadKeys();

    private final KeyStroke commit = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    private final KeyStroke cancel = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

    public static CadKeys getInstance() {
        return INSTANCE;
    }

    public boolean isCommit(KeyEvent e) {
        // Only a key-pressed Enter without modifiers matches; a released or typed event, or
        // Shift+Enter, does not.
        return KeyStroke.getKeyStrokeForEvent(e).equals(commit);
    }

    public boolean isCancel(KeyEvent e) {
        return KeyStroke.getKeyStrokeForEvent(e).equals(cancel);
    }
}
