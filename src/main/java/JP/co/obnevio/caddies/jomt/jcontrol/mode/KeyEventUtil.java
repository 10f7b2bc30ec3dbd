/*
 * Static helpers that tell whether a key event is an arrow key, and that turn a shortcut setting
 * from a PropertyStore into a KeyStroke key code or modifier mask. The shortcut lookups first
 * parse getShortcut(key) and, if KeyStroke.getKeyStroke cannot parse that text and returns null,
 * retry with getShortcut(key, false). When both fail they report the key through ErrorSettings.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.util.ErrorSettings;
import JP.co.obnevio.caddies.golf.util.PropertyStore;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * This class provides methods for inspecting the key code of an event.
 * 
 */
public class KeyEventUtil {

    private static final Logger logger = LoggerFactory.getLogger(KeyEventUtil.class);

    /**
     * ArrowKey (up,down,left,right) の入力かどうかを判断する
     * 
     * @return ArrowKeyの入力の場合、true
     */
    public static boolean isArrowKey(KeyEvent event) {
        // True when any of the four directional checks matches, and each check looks at both the
        // key code and the key character.
        if (KeyEventUtil.isUpKey(event) || KeyEventUtil.isDownKey(event)
                || KeyEventUtil.isLeftKey(event)
                || KeyEventUtil.isRightKey(event)) {

            return true;
        }
        return false;
    }

    public static boolean isUpKey(KeyEvent event) {
        // The arrow constant is compared with the key code, while the keypad constant is compared
        // with the key character.
        return (event.getKeyCode() == KeyEvent.VK_UP
                || event.getKeyChar() == KeyEvent.VK_KP_UP);
    }

    public static boolean isDownKey(KeyEvent event) {
        return (event.getKeyCode() == KeyEvent.VK_DOWN || event
                .getKeyChar() == KeyEvent.VK_KP_DOWN);
    }

    public static boolean isLeftKey(KeyEvent event) {
        return (event.getKeyCode() == KeyEvent.VK_LEFT || event
                .getKeyChar() == KeyEvent.VK_KP_LEFT);
    }

    public static boolean isRightKey(KeyEvent event) {
        return (event.getKeyCode() == KeyEvent.VK_RIGHT || event
                .getKeyChar() == KeyEvent.VK_KP_RIGHT);
    }

    public static int getKeyCodeOf(PropertyStore properties, String key) {
        KeyStroke stroke = KeyStroke.getKeyStroke(properties
                .getShortcut(key));
        if (stroke != null) {
            return stroke.getKeyCode();
        }
        // Fallback lookup with the second argument false, parsed the same way.
        stroke = KeyStroke
                .getKeyStroke(properties.getShortcut(key, false));
        if (stroke == null) {
            ErrorSettings.reportError(key + " defined wrong key");
        }
        return stroke.getKeyCode();
    }

    /**
     * Same two-step lookup as getKeyCodeOf, but returns the stroke's modifier mask instead of its
     * key code.
     */
    public static int getModifiersOf(PropertyStore properties, String key) {
        KeyStroke stroke = KeyStroke.getKeyStroke(properties
                .getShortcut(key));
        if (stroke != null) {
            return stroke.getModifiers();
        }
        stroke = KeyStroke
                .getKeyStroke(properties.getShortcut(key, false));
        if (stroke == null) {
            ErrorSettings.reportError(key + " defined wrong key");
        }
        return stroke.getModifiers();
    }
}
