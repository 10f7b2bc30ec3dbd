/*
 * Builds plugin menus and menu items from plugin descriptions and inserts them into the program's
 * menu bar. For each plugin, applyMenuBar adds every described menu at its slash-separated path,
 * then every action as an item placed by its menubar path. Items whose path resolves to nothing go
 * into a catch-all root menu, which joins the bar at the end only if it holds something. Menus and
 * items are found and placed by Swing component names of the form "managementview.menu." plus the
 * dotted path, so placement and later lookups depend on that naming. Actions of all items share
 * one bundle instance pool, whose context setBundleContext sets.
 */
package com.fenralia.astah.extension.plugin.ui;

import JP.co.obnevio.caddies.jomt.jutil.TaskRunner;

import com.fenralia.astah.extension.plugin.description.ActionDescription;
import com.fenralia.astah.extension.plugin.description.MenuDescription;
import com.fenralia.astah.extension.plugin.description.PluginDescription;

import java.awt.Container;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class PluginMenuBuilder {
    /**
     * Catch-all menu for items with a missing, empty or unresolved path; it is built once per
     * builder during field initialization.
     */
    final JMenu rootMenu = createRootMenu();
    private BundleInstancePool bundleInstancePool = new BundleInstancePool();
    /**
     * Raw list of PluginDescription objects; each element is cast on use, so any other type throws
     * ClassCastException in applyMenuBar.
     */
    private List descriptions;

    public PluginMenuBuilder(List descriptions) {
        this.descriptions = descriptions;
    }

    public void setBundleContext(BundleContext context) {
        bundleInstancePool.setBundleContext(context);
    }

    /**
     * Runs PluginMenuTask through TaskRunner.invokeAndWait and wraps its failure or interruption
     * in IllegalStateException, so no builder exists without a root menu. It runs before the
     * constructor body has set descriptions, so the task may only call builder methods that read
     * no builder fields.
     */
    private JMenu createRootMenu() {
        try {
            return (JMenu) TaskRunner.invokeAndWait(new PluginMenuTask(this));
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A plugin's menus are added before its actions so that action paths can point into those
     * menus. A menu whose parent menu isn't found is dropped without notice, since addMenu then
     * returns null.
     */
    public void applyMenuBar(JMenuBar menu) {
        for (Object description1 : this.descriptions) {
            PluginDescription description = (PluginDescription) description1;

            // create menu
            for (Object o1 : description.getMenus()) {
                MenuDescription menuDescription = (MenuDescription) o1;
                String id = menuDescription.getId();
                String label = menuDescription.getLabel();
                String path = menuDescription.getPath();

                // Example: id "tools" with path "edit/tools" is named
                // "managementview.menu.edit.tools" and goes under the menu named
                // "managementview.menu.edit".
                addMenu(menu, path, createMenu(id, label, path));
            }

            // create menu item
            for (Object o : description.getActions()) {
                ActionDescription actionDescription = (ActionDescription) o;

                String id = actionDescription.getId();
                String label = actionDescription.getLabel();
                String className = actionDescription.getClassName();
                String menubarPath = actionDescription.getMenubarPath();

                JMenuItem item = createMenuItem(description, className, label);
                addItem(menu, menubarPath, item);

                // Only items that ended up inside a menu get a name. An empty or null path is
                // named as if it were "plugin/", giving "managementview.menu.plugin." plus the id,
                // the same scheme as the root menu's name.
                if (item.getParent() instanceof MenuElement) {
                    if (menubarPath == null || menubarPath.isEmpty()) {
                        menubarPath = "plugin/";
                    }
                    item.setName(buildMenuName(id, menubarPath));
                }
            }
        }

        // With 8 menus on the bar, index is 7, so the root menu lands ahead of the last bar entry.
        if (rootMenu.getMenuComponentCount() > 0) {
            int index = menu.getMenuCount();
            menu.add(rootMenu, index - 1);
        }
    }

    /**
     * The action command holds the class name. PluginAction receives the shared pool and the
     * plugin's bundle, so every item of one builder resolves its instance through the same pool.
     */
    private JMenuItem createMenuItem(PluginDescription description, String className, String label) {
        JMenuItem item = new JMenuItem();
        Bundle bundle = description.getBundle();
        item.setActionCommand(className);
        item.addActionListener(new PluginAction(bundleInstancePool, bundle, className));

        item.setEnabled(true);
        setMenuText(item, label);
        setMnemonicFromText(item, label);
        return item;
    }

    private JMenu createMenu(String id, String label, String path) {
        JMenu jMenu = new JMenu();
        setMenuText(jMenu, label);

        jMenu.setName(buildMenuName(id, path));

        setMnemonicFromText(jMenu, label);
        return jMenu;
    }

    /**
     * Removes every '&', so "&File" shows as "File"; a label therefore can't display an ampersand.
     */
    void setMenuText(JMenuItem item, String text) {
        String label = text.replace("&", "");
        item.setText(label);
    }

    /**
     * Takes the character after the first '&': "Save &As" gives mnemonic 'A'. A label ending in
     * '&' makes substring throw StringIndexOutOfBoundsException.
     */
    void setMnemonicFromText(JMenuItem item, String str){
        int index = str.indexOf("&");
        if(index == -1){
            return;
        }

        item.setMnemonic(str.substring(index + 1, index + 2).charAt(0));
    }

    /**
     * Drops the last path segment and appends the id: id "save" with path "file/export" gives
     * "managementview.menu.file.save", and a path without '/' gives "managementview.menu.save".
     */
    private String buildMenuName(String id, String path) {
        StringBuilder name = new StringBuilder();
        name.append("managementview.menu.");
        String parentPath = parentPathOf(path);
        if (!parentPath.isEmpty()) {
            name.append(parentPath);
            name.append(".");
        }
        name.append(id);

        return name.toString();
    }

    private String toMenuKey(String path) {
        return path.replace("/", ".");
    }

    /**
     * Everything before the last '/', with the remaining slashes turned into dots: "a/b/c" gives
     * "a.b", "a/" gives "a", and "a" gives "".
     */
    private String parentPathOf(String path) {
        if (!path.contains("/")) {
            return "";
        } else {
            return path.substring(0, path.lastIndexOf("/")).replace("/", ".");
        }
    }

    // Position after the menu with the given name, or just before the Help menu.
    private int findInsertIndex(Object[] components, String menuId) {
        // Counts each component before testing it, so a match at zero-based position 2 returns 3,
        // and Help at position 5 returns 5. With neither found, the result equals the component
        // count, which means append. Every AbstractButton scanned needs a non-null name, because
        // getName() is dereferenced.
        int insertIndex = 0;
        for (Object component : components) {
            insertIndex++;
            if (component instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) component;
                if (button.getName().equals(menuId)) {
                    return insertIndex;
                }
                if (button.getName().equals("managementview.menu.help")) {
                    return insertIndex - 1;
                }
            }
        }
        return insertIndex;
    }

    /**
     * Paths without '/' go straight into the bar at findInsertIndex. Deeper paths look up their
     * parent menu by name anywhere in the bar and return null if it is missing. result is only set
     * in the nested branch, so the top-level case also returns null.
     */
    private JMenu addMenu(JMenuBar menuBar, String path, JMenu jMenu) {
        JMenu result = null;

        StringBuilder menuIdBuilder = new StringBuilder();
        menuIdBuilder.append("managementview.menu.");
        menuIdBuilder.append(path.replace("/", "."));
        String menuId = menuIdBuilder.toString();
        String parentPath = parentPathOf(path);
        if (parentPath.isEmpty()) {
            int index = findInsertIndex(menuBar.getSubElements(), menuId);
            menuBar.add(jMenu, index);
        } else {
            StringBuilder parentMenuIdBuilder = new StringBuilder();
            parentMenuIdBuilder.append("managementview.menu.");
            parentMenuIdBuilder.append(parentPath);
            String parentMenuId = parentMenuIdBuilder.toString();
            JMenu parent = findMenu(menuBar.getSubElements(), parentMenuId);

            if (parent == null) {
                return null;
            }
            int index = findInsertIndex(parent.getMenuComponents(), menuId);
            if (parent.getMenuComponentCount() < index) {
                result = (JMenu) parent.add(jMenu);
            } else {
                result = (JMenu) parent.add(jMenu, index);
            }
        }
        return result;
    }

    /**
     * Depth-first: an element's descendants are searched before the element itself, and the first
     * JMenu with a matching name wins. Each JMenu reached needs a non-null name, as equals is
     * called on it.
     */
    private JMenu findMenu(MenuElement[] menuElements, String id) {
        for (MenuElement menuElement : menuElements) {
            MenuElement[] subElements = menuElement.getSubElements();
            if (subElements != null && subElements.length > 0) {
                JMenu subResult = findMenu(subElements, id);
                if (subResult != null) {
                    return subResult;
                }
            }
            if (!(menuElement instanceof JMenu)) {
                continue;
            }
            JMenu menu = (JMenu) menuElement;
            if (menu.getName().equals(id)) {
                return menu;
            }
        }
        return null;
    }

    /**
     * A path ending in '/' names a menu, and the item goes to its top: "edit/" puts it first in
     * Edit. Any other path names an existing element, and the item goes right after it in the same
     * container: "edit/copy" places it after "managementview.menu.edit.copy".
     */
    private void addItem(JMenuBar menuBar, String path, JMenuItem item) {
        MenuElement menuElement = findElement(menuBar, path);
        if (menuElement == null) {
            this.rootMenu.add(item);
            return;
        }
        if (menuElement instanceof JMenu) {
            JMenu parentMenu = (JMenu) menuElement;
            if (path == null || path.isEmpty()) {
                this.rootMenu.add(item);
            } else {
                if (path.endsWith("/")) {
                    parentMenu.add(item, 0);
                } else {
                    // A non-slash path naming a submenu inserts after that submenu in its parent's
                    // popup; naming a menu that sits on the bar itself sends the item to rootMenu
                    // instead.
                    Container container = parentMenu.getParent();
                    int index = indexOfItem(container, (JMenuItem) menuElement);
                    if (container instanceof JMenuBar) {
                        this.rootMenu.add(item);
                    } else {
                        container.add(item, index + 1);
                    }
                }
            }
        } else if (menuElement instanceof JMenuItem) {
            Container container = ((JMenuItem) menuElement).getParent();
            // When the found item's container isn't a MenuElement, the new item is not added
            // anywhere, its parent stays null, and applyMenuBar leaves it unnamed.
            if (container instanceof MenuElement) {
                int actionIndex = indexOfItem(container, (JMenuItem) menuElement);
                container.add(item, actionIndex + 1);
            }
        }
    }

    /**
     * Returns the item's position among the container's children, or the child count if the item
     * is absent. Popup menus are read through getComponents and other menu elements through
     * getSubElements; any other container counts as empty.
     */
    private int indexOfItem(Container container, JMenuItem item) {
        if (container == null) {
            return 0;
        }
        int index = 0;

        Object[] components = new Object[0];
        if (container instanceof JPopupMenu) {
            components = ((JPopupMenu) container).getComponents();
        } else if (container instanceof MenuElement) {
            components = ((MenuElement) container).getSubElements();
        }

        for (Object component : components) {
            if (component == item) {
                return index;
            } else {
                index++;
            }
        }

        return index;
    }

    /**
     * Walks the path one segment at a time, growing the name: "edit/copy" looks up
     * "managementview.menu.edit", then "managementview.menu.edit.copy". Any missing segment
     * returns null. A trailing '/' adds no empty segment, because split drops trailing empty
     * strings.
     */
    private MenuElement findElement(JMenuBar menuBar, String path) {
        if (path == null) {
            return null;
        }
        String[] paths = toMenuKey(path).split("\\.");
        MenuElement[] subElements = menuBar.getSubElements();
        MenuElement target = null;
        StringBuilder idBuilder = new StringBuilder();
        idBuilder.append("managementview.menu.");
        for (String pathElement : paths) {
            idBuilder.append(pathElement);
            target = findElementByName(subElements, idBuilder.toString());
            if (target == null) {
                return null;
            }
            // When a segment hits a plain item, the search set stays the same, so the next segment
            // is looked up among the same elements.
            if (target instanceof JMenu) {
                subElements = ((JMenu) target).getSubElements();
            }
            idBuilder.append(".");
        }
        return target;
    }

    /**
     * Recursive search. JMenus match by name and are otherwise searched inside, popup menus are
     * only searched inside, and plain items match by name alone. A JMenu without a name is skipped
     * together with its whole subtree. JMenu is tested before JMenuItem, since every JMenu is also
     * a JMenuItem.
     */
    private MenuElement findElementByName(MenuElement[] menuElements, String path) {
        for (MenuElement menuElement : menuElements) {
            if (menuElement instanceof JMenu) {
                JMenu jMenu = (JMenu) menuElement;
                if (jMenu.getName() != null) {
                    if (jMenu.getName().equals(path)) {
                        return jMenu;
                    }
                    MenuElement childElement = findElementByName(jMenu.getSubElements(), path);
                    if (childElement != null) {
                        return childElement;
                    }
                }
            } else if (menuElement instanceof JPopupMenu) {
                MenuElement element = findElementByName(((JPopupMenu) menuElement).getSubElements(), path);
                if (element != null) {
                    return element;
                }
            } else if (menuElement instanceof JMenuItem) {
                JMenuItem item = (JMenuItem) menuElement;
                if (item.getName() != null && item.getName().equals(path)) {
                    return item;
                }
            }
        }
        return null;
    }
}
