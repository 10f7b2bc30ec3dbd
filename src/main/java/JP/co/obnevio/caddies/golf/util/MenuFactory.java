package JP.co.obnevio.caddies.golf.util;

import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Observer;

import javax.swing.ActionMap;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import unnamed.ContextMenu;
import unnamed.MenuComponent;
import unnamed.NamedAction;
import unnamed.PopupMenuComponent;

/**
 * Makes the popup menus of a menu resource, their items taking the actions of a menu source.
 */
public class MenuFactory {

    private final PropertyStore store;

    private ActionMap source;

    public MenuFactory(PropertyStore store) {
        this.store = store;
    }

    /** The actions the items of the menus made from now on take. */
    public void setMenuSource(ActionMap source) {
        this.source = source;
    }

    /**
     * The item named {@code name} (the id of its entry) among the elements of a menu and their
     * submenus, or null when there is none.
     */
    public static JMenuItem findMenuItem(MenuElement[] elements, String name) {
        for (MenuElement element : elements) {
            Component component = element.getComponent();
            // The name is compared before the submenus are searched, so a match outranks a
            // same-named item deeper down. A JMenu is a JMenuItem and can match as well. The name
            // must not be null.
            if (component instanceof JMenuItem && name.equals(component.getName())) {
                return (JMenuItem) component;
            }
            // The search is depth-first, so the first match in menu order is returned.
            JMenuItem found = findMenuItem(element.getSubElements(), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The popup of the resource's entry id. */
    public ContextMenu createPopupMenu(String id) {
        // A new MenuCombiner is made for every popup, so each popup reads the store as it stands
        // now.
        return new ContextMenu(new MenuCombiner(store), source, id);
    }

    /** The popup of the resource's entry id as a menu component (e.g. the jump menu). */
    public MenuComponent createMenu(String id) {
        return new PopupMenuComponent(createPopupMenu(id));
    }

    /**
     * An item labelled {@code label} and named {@code value} that runs the command {@code value}
     * ("Name%args"); the command event's source is {@code actionSource}, from which the command reads its target.
     */
    public static JMenuItem createMenuItem(String label, String value, Object actionSource) {
        NamedAction action = new NamedAction(value);
        JMenuItem item = new JMenuItem(label);
        item.setName(value);
        item.setActionCommand(value);
        // The event is rebuilt so that its source is actionSource rather than the item, keeping
        // the command and modifiers.
        item.addActionListener(e -> action.actionPerformed(
                new ActionEvent(actionSource, e.getID(), value, e.getModifiers())));
        return item;
    }

    /**
     * Ties the menu to the element it was opened on: when the element changes while the menu is
     * shown, the menu closes, since its items may no longer fit the element.
     */
    public void bindMenu(IExObservable observable, ContextMenu menu) {
        if (observable == null || menu == null) {
            return;
        }
        // The listener below removes this observer once the menu becomes invisible, so the
        // observer does not stay on the element.
        Observer observer = (o, arg) -> menu.setVisible(false);
        observable.addObserver(observer);
        menu.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                observable.deleteObserver(observer);
                // The listener also removes itself, so binding the same menu again does not pile
                // up listeners.
                menu.removePopupMenuListener(this);
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }
}
