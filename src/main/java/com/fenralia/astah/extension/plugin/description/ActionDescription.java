package com.fenralia.astah.extension.plugin.description;

/**
 * A menu item that a plugin adds: element &lt;action id="" label="" class="" menubarPath=""/&gt;
 * of its plugin.xml; the class implements IPluginActionDelegate.
 */
public class ActionDescription {
    private final String id;
    private final String label;
    private final String className;
    private final String menubarPath;

    /**
     * Attributes absent from plugin.xml arrive as empty strings, not null. The class is loaded
     * through the plugin's bundle.
     */
    public ActionDescription(String id, String label, String className, String menubarPath) {
        this.id = id;
        this.label = label;
        this.className = className;
        this.menubarPath = menubarPath;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getClassName() {
        return className;
    }

    public String getMenubarPath() {
        return menubarPath;
    }
}
