/*
 * Loads each icon from the classpath folder at most once and keeps it in a cache shared by all
 * callers and guarded by the synchronized load. A missing image becomes a transparent 16 by 16
 * ARGB icon, which is cached like a real one. getIcon turns an element into an icon name; the
 * other getters use fixed names.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The icons of the views, loaded once by name from the "icons" folder beside this class
 * ("icons/&lt;name&gt;.png"). An icon whose image is not there is a blank 16 by 16 placeholder.
 */
public class ViewIcons {

    private static final String FOLDER = "/JP/co/obnevio/caddies/jomt/jview/icons/";
    private static final Map<String, ImageIcon> CACHE = new HashMap<String, ImageIcon>();

    /** The icon of a name. */
    public static synchronized ImageIcon load(String name) {
        ImageIcon icon = CACHE.get(name);
        // Placeholders are cached too, so a name whose file is absent is not looked up again.
        if (icon == null) {
            URL url = ViewIcons.class.getResource(FOLDER + name + ".png");
            icon = url != null ? new ImageIcon(url) : new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
            icon.setDescription(name);
            CACHE.put(name, icon);
        }
        return icon;
    }

    /** The icon of an element's kind, named after its model interface (UClass gives "UClass"). */
    public static Icon getIcon(UElement element) {
        if (element == null) {
            return load("default");
        }
        // getInterfaces lists only the interfaces this class declares directly, in declaration
        // order; the first whose simple name starts with "U" decides.
        for (Class<?> c : element.getClass().getInterfaces()) {
            if (c.getSimpleName().startsWith("U")) {
                return load(c.getSimpleName());
            }
        }
        String name = element.getClass().getSimpleName();
        // With no such interface, the class name minus a trailing "Imp" is used: UClassImp gives
        // "UClass".
        return load(name.endsWith("Imp") ? name.substring(0, name.length() - 3) : name);
    }

    public static Icon getIcon(UModelElement element) {
        return getIcon((UElement) element);
    }

    public static Icon getStateIcon() {
        return load("state");
    }

    public static Icon getMarkedStateIcon() {
        return load("state_marked");
    }

    public static Icon getAltStateIcon() {
        return load("state_alt");
    }

    public static Icon getMarkedAltStateIcon() {
        return load("state_alt_marked");
    }

    public static Icon getERModelIcon() {
        return load("er_model");
    }

    public static ImageIcon getAssociationIcon() {
        return load("association");
    }

    public static ImageIcon getDependencyIcon() {
        return load("dependency");
    }

    public static ImageIcon getHyperlinkIcon() {
        return load("hyperlink");
    }

    public static ImageIcon getNoteAnchorIcon() {
        return load("note_anchor");
    }
}
