package JP.co.obnevio.caddies.golf.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Builds menu bars, tool bars and popup menus from their definitions in a menu resource, with
 * the actions of one or more menu sources. The resource defines:
 * <ul>
 * <li>{@code menubar}: the ids of the menu bar's menus;</li>
 * <li>{@code <id>}: the ids of the entries of the menu, tool bar or popup {@code <id>}, separated
 * by commas or spaces, {@code -} standing for a separator; an entry that has such a list of its
 * own is a submenu;</li>
 * <li>{@code <id>.label}: the text of a menu or item (else the action's name, else the id);</li>
 * <li>{@code <id>.action}: the key of the item's action in the menu sources (else the id);</li>
 * <li>{@code <id>.accelerator}: the item's key stroke, as {@link PropertyStore#getShortcut}
 * reads it.</li>
 * </ul>
 * Every component is named by its id. An item whose action no source has is shown disabled.
 */
public class MenuCombiner {
    public static final String MENU_BAR = "menubar";
    public static final String SEPARATOR = "-";

    private final PropertyStore resource;
    private final List<ActionMap> sources = new ArrayList<>();

    public MenuCombiner(PropertyStore resource) {
        this.resource = resource;
    }

    /** Adds a source of actions; sources added earlier are asked first. */
    public void addMenuSource(ActionMap source) {
        // A null source is ignored rather than stored.
        if (source != null) {
            sources.add(source);
        }
    }

    /** The definition (the entry list) of the menu, tool bar or popup, or null if none is defined. */
    public String findMenu(String id) {
        return resource.getString(id);
    }

    public JMenuBar createMenuBar() {
        JMenuBar bar = new JMenuBar();
        bar.setName(MENU_BAR);
        // Separators in the menubar list are skipped, because a menu bar holds only menus.
        for (String id : entries(MENU_BAR)) {
            if (!SEPARATOR.equals(id)) {
                // Every entry becomes a menu, even one with no list of its own; that menu is then
                // empty.
                bar.add(createMenu(id));
            }
        }
        return bar;
    }

    public JToolBar createToolBar(String id) {
        JToolBar bar = new JToolBar();
        bar.setName(id);
        // The tool bar stays in place and cannot be dragged off.
        bar.setFloatable(false);
        for (String entry : entries(id)) {
            if (SEPARATOR.equals(entry)) {
                bar.addSeparator();
            } else {
                JButton button = new JButton();
                bind(button, entry);
                // The button is not focusable, so clicking it leaves keyboard focus where it was.
                button.setFocusable(false);
                bar.add(button);
            }
        }
        return bar;
    }

    public JPopupMenu createPopupMenu(String id) {
        JPopupMenu menu = new JPopupMenu();
        menu.setName(id);
        addEntries(menu, id);
        return menu;
    }

    private JMenu createMenu(String id) {
        JMenu menu = new JMenu(label(id, null));
        menu.setName(id);
        addEntries(menu, id);
        return menu;
    }

    private void addEntries(JComponent menu, String id) {
        for (String entry : entries(id)) {
            JComponent child;
            if (SEPARATOR.equals(entry)) {
                child = new JPopupMenu.Separator();
            } else if (resource.getString(entry) != null) {
                child = createMenu(entry);
            } else {
                JMenuItem item = new JMenuItem();
                bind(item, entry);
                // Only menu items read an accelerator; tool bar buttons and submenus never do.
                String accelerator = resource.getShortcut(entry + ".accelerator");
                if (accelerator != null) {
                    // KeyStroke.getKeyStroke gives null for text it cannot read, which leaves the
                    // item without an accelerator.
                    item.setAccelerator(KeyStroke.getKeyStroke(accelerator));
                }
                child = item;
            }
            menu.add(child);
        }
    }

    private void bind(AbstractButton button, String id) {
        String key = resource.getString(id + ".action");
        if (key == null) {
            key = id;
        }
        Action action = findAction(key);
        if (action != null) {
            // setAction takes the text, the enabled state and the listener from the action.
            button.setAction(action);
        } else {
            button.setActionCommand(key);
            button.setEnabled(false);
        }
        // The name and text are set after setAction, because setAction replaces the text with the
        // action's name. This order keeps the resource label.
        button.setName(id);
        button.setText(label(id, action));
    }

    private Action findAction(String key) {
        for (ActionMap source : sources) {
            Action action = source.get(key);
            if (action != null) {
                return action;
            }
        }
        return null;
    }

    /**
     * A label comes from <id>.label, then the action's NAME, then the id itself, so it is never
     * null.
     */
    private String label(String id, Action action) {
        String label = resource.getString(id + ".label");
        if (label == null && action != null) {
            Object name = action.getValue(Action.NAME);
            label = name == null ? null : name.toString();
        }
        return label == null ? id : label;
    }

    private String[] entries(String id) {
        String list = resource.getString(id);
        // Only commas, spaces and tabs split a list here, unlike GolfUtilities.split(String). An
        // undefined id gives no entries.
        return list == null ? new String[0] : GolfUtilities.split(list, ", \t");
    }
}
