package com.fenralia.astah.extension.plugin.description;

/**
 * A menu that a plugin adds: element &lt;menu id="" label="" path=""/&gt; of its plugin.xml.
 */
public class MenuDescription {
    private final String id;
    private final String label;
    private final String path;

    /**
     * Attributes absent from plugin.xml arrive as empty strings, not null.
     */
    public MenuDescription(String id, String label, String path) {
        this.id = id;
        this.label = label;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getPath() {
        return path;
    }
}
