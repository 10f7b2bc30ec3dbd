package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * The icons of mind-map topics that stand for model elements, and the keys that act on topics
 * instead of moving them.
 */
public class IconUtil {

    private IconUtil() {
    }

    /**
     * The icon id of the element's kind: the name of its model type without the leading U, in
     * lower case (UClass: "class", UUseCase: "usecase"); null for no element.
     */
    public static String getIconName(UElement element) {
        if (element == null) {
            return null;
        }
        // The walk goes from the concrete class upward. It takes the first interface whose simple
        // name is U followed by an upper-case letter, so interface order decides when there are
        // several.
        for (Class c = element.getClass(); c != null; c = c.getSuperclass()) {
            Class[] types = c.getInterfaces();
            for (int i = 0; i < types.length; i++) {
                String name = types[i].getSimpleName();
                // The length test skips a type named just "U". For example, UUseCase gives
                // "usecase".
                if (name.length() > 1 && name.charAt(0) == 'U' && Character.isUpperCase(name.charAt(1))) {
                    return name.substring(1).toLowerCase();
                }
            }
        }
        return null;
    }

    /** Shift with an arrow key alone, which on a mind map leaves the topics where they are. */
    public static boolean isMindMapKey(KeyEvent e) {
        // Only shift alone matches. Shift combined with control or alt does not count.
        return e.getModifiers() == InputEvent.SHIFT_MASK;
    }
}
