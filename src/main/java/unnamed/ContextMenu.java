package unnamed;

import JP.co.obnevio.caddies.golf.util.MenuCombiner;

import java.awt.Component;

import javax.swing.ActionMap;
import javax.swing.JPopupMenu;

/**
 * A popup menu of the window built from the menu resource (e.g. projectview.popupmenu.diagram_view),
 * named by its entry id as MenuCombiner names what it builds.
 */
public class ContextMenu extends JPopupMenu implements IPopupMenu {

    private static final long serialVersionUID = 1L;

    /** The popup of the resource's entry id, its items taking the actions of the source. */
    public ContextMenu(MenuCombiner combiner, ActionMap source, String id) {
        // The source's actions are added before the menu is built, so the built items can take
        // them.
        combiner.addMenuSource(source);
        setName(id);
        JPopupMenu built = combiner.createPopupMenu(id);
        // When nothing is built, this menu stays empty.
        if (built != null) {
            // getComponents returns a copy, so moving each item out of the built popup doesn't
            // disturb the loop.
            for (Component c : built.getComponents()) {
                add(c);
            }
        }
    }
}
