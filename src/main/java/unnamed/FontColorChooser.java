package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JColorChooser;

/**
 * The colour chooser of the font and fill colour commands: a modal colour dialog over the window
 * given last (initialize / setOwner / setParentComponent take a component or a component holder).
 * getResult() is 1 where a colour was chosen; without a display nothing is asked.
 */
public class FontColorChooser {

    /**
     * Static: every chooser opens over the window last given to any of the three setters.
     */
    private static Component parent;

    private final Color initialColor;
    private ColorHandler selectedColor;
    private int result;

    private FontColorChooser(Color initialColor) {
        this.initialColor = initialColor;
    }

    /** A chooser that starts at the colour given (black where none); the settings are the callers' preferences. */
    public static FontColorChooser create(Color initialColor, Object preferences, Object settings) {
        return new FontColorChooser(initialColor == null ? Color.BLACK : initialColor);
    }

    public static void initialize(Object owner) {
        parent = toComponent(owner);
    }

    public static void setOwner(Object owner) {
        parent = toComponent(owner);
    }

    public static void setParentComponent(Object owner) {
        parent = toComponent(owner);
    }

    private static Component toComponent(Object owner) {
        // A holder gives its component. Anything else that isn't a Component leaves the dialog
        // without a parent.
        if (owner instanceof ComponentHolderWithFrame) {
            return ((ComponentHolderWithFrame) owner).getComponent();
        }
        return owner instanceof Component ? (Component) owner : null;
    }

    /** Asks for a colour. */
    public void open() {
        // Reset first, so a headless or cancelled call never reports an earlier choice.
        result = 0;
        selectedColor = null;
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        String title = AppContext2.getResources().getString("ui.font_color_chooser.title");
        Color c = JColorChooser.showDialog(parent, title == null ? "Color" : title, initialColor);
        // Null means the dialog was cancelled; result stays 0 and no colour is kept.
        if (c != null) {
            selectedColor = new BasicColorHandler(c);
            result = 1;
        }
    }

    public void showDialog() {
        // Same as open().
        open();
    }

    public int getResult() {
        return result;
    }

    /** The colour chosen; null where none was. */
    public ColorHandler getSelectedColor() {
        return selectedColor;
    }
}
