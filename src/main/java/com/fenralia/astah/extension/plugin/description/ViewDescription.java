package com.fenralia.astah.extension.plugin.description;

/**
 * A view that a plugin adds: element &lt;view id="" type="tabView|modelTab|extraTab" class=""/&gt;
 * of its plugin.xml.
 */
public class ViewDescription {
    private final String id;
    private final String type;
    private final String className;

    /**
     * Attributes absent from plugin.xml arrive as empty strings, not null; type is taken as
     * written.
     */
    public ViewDescription(String id, String type, String className) {
        this.id = id;
        this.type = type;
        this.className = className;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getClassName() {
        return className;
    }
}
