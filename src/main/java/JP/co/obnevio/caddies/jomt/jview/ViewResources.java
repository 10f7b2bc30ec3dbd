package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.PropertyStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import javax.swing.ImageIcon;

/**
 * The icons and texts of the diagram views: the texts come from the diagram resources.
 */
public class ViewResources {

    public static ImageIcon getModeHandleIcon() {
        return ViewIcons.load("mode_handle");
    }

    public static ImageIcon getMessageIcon() {
        return ViewIcons.load("message");
    }

    public static ImageIcon getTransitionIcon() {
        return ViewIcons.load("transition");
    }

    /** A text of the diagram resources; the key itself where there is none. */
    public String getString(String key) {
        PropertyStore resources = AppContext2.getDiagramResources();
        String text = resources == null ? null : resources.getString(key);
        return text == null ? key : text;
    }
}
