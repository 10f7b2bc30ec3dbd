package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Reads mouse and key events the same way on every platform: on macOS a control-click is the
 * right (popup) button and the command key is the shortcut key.
 */
public final class MouseEventUtil {
    /**
     * Read once when the class loads; a missing property counts as not macOS.
     */
    private static final boolean MAC = System.getProperty("os.name", "").toLowerCase().startsWith("mac");

    private MouseEventUtil() {
    }

    public static boolean isLeftButton(MouseEvent e) {
        return SwingUtilities.isLeftMouseButton(e);
    }

    /** The right button, or on macOS the left button with control held. */
    public static boolean isRightButton(MouseEvent e) {
        // On macOS a control-click is a left-button event, so it is counted as the right button
        // here.
        return SwingUtilities.isRightMouseButton(e) || (MAC && isLeftButton(e) && e.isControlDown());
    }

    /** The left button as it selects and drags, that is, not as a popup click. */
    public static boolean isPrimaryButton(MouseEvent e) {
        // This leaves out the macOS control-click, which is also a left-button event.
        return isLeftButton(e) && !isRightButton(e);
    }

    /** The button that drags a view's scroll position: the middle one. */
    public static boolean isDragButton(MouseEvent e) {
        return SwingUtilities.isMiddleMouseButton(e);
    }

    /**
     * An event of the popup button: its press, drag, release or click, on every platform (the
     * toolkit reports the trigger on the press on one, on the release on another).
     */
    public static boolean isPopupTrigger(MouseEvent e) {
        // isPopupTrigger is true on only one phase, and that phase differs by platform, so every
        // event of the right button counts as well.
        return e.isPopupTrigger() || isRightButton(e);
    }

    /** Whether the event carries the popup button. */
    public static boolean isPopupModifier(InputEvent e) {
        if (e instanceof MouseEvent) {
            return isRightButton((MouseEvent) e);
        }
        // A non-mouse event counts only the button-3 mask, without the macOS control rule.
        return (e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) != 0;
    }

    /** A click that was already handled, or made while another button is held. */
    public static boolean isIgnorable(MouseEvent e) {
        int others = InputEvent.BUTTON1_DOWN_MASK | InputEvent.BUTTON2_DOWN_MASK;
        // A macOS control-click carries BUTTON1_DOWN_MASK, so without the last test every
        // control-click would count as a press while another button is held.
        return e.isConsumed() || (isRightButton(e) && (e.getModifiersEx() & others) != 0
                && !(MAC && e.isControlDown()));
    }

    /** A left click with the shortcut key held (adding to a selection). */
    public static boolean isShortcutClick(MouseEvent e) {
        // Excludes the macOS control-click, which is a popup click rather than adding to a
        // selection.
        return isShortcutKeyDown(e) && SwingUtilities.isLeftMouseButton(e) && !isRightButton(e);
    }

    /** Whether the platform's menu shortcut key (control, or command on macOS) is held. */
    public static boolean isShortcutKeyDown(InputEvent e) {
        return (e.getModifiersEx() & shortcutMask()) != 0;
    }

    private static int shortcutMask() {
        if (GraphicsEnvironment.isHeadless()) {
            // The toolkit cannot be asked for the mask without a display, so each platform's usual
            // key is taken.
            return MAC ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;
        }
        return Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
    }
}
