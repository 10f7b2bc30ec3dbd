package JP.co.obnevio.caddies.golf.util;

import javax.swing.JPopupMenu;

/**
 * The menu definitions of a view (a menu resource and the actions of its menu sources), from
 * which the view builds its popup menus when they are shown, as the table editor's rows do.
 */
public class MenuSettings extends MenuCombiner {

    public MenuSettings(PropertyStore resource) {
        super(resource);
    }

    /** The popup menu of the definition {@code id}; findMenu says whether it is defined. */
    public JPopupMenu buildMenu(String id) {
        return createPopupMenu(id);
    }
}
