package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.MindMapPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * The style templates of mind maps, by name: each bundled style sets the template items
 * ("mindmap_style.built_in.template") as "&lt;style&gt;.&lt;item&gt;" (mindmap_style.properties).
 */
public class MindmapStyleTemplate {

    private MindmapStyleTemplate() {
    }

    /** The names of the styles, the applied one among them. */
    public static List getAllTemplates() {
        String[] items = MindMapPreferences.getInstance().getTemplateItems("mindmap_style.built_in.template");
        List names = new ArrayList();
        Properties bundled = AppContext2.loadResource("mindmap_style");
        // The TreeSet sorts the keys, so names come in key order, each listed once.
        for (Iterator it = new java.util.TreeSet(bundled.stringPropertyNames()).iterator(); it.hasNext();) {
            String key = (String) it.next();
            for (int i = 0; i < items.length; i++) {
                String suffix = "." + items[i];
                // Keys that start with "mindmap_style." are template settings, not styles, so they
                // are skipped.
                if (!key.startsWith("mindmap_style.") && key.endsWith(suffix)) {
                    // The key "dark.color" with the item "color" gives the style name "dark".
                    String name = key.substring(0, key.length() - suffix.length());
                    if (!names.contains(name)) {
                        names.add(name);
                    }
                }
            }
        }
        String applied = getAppliedTemplate();
        // An applied name with no bundled keys is added last, so the applied style is always
        // listed.
        if (applied != null && applied.length() > 0 && !names.contains(applied)) {
            names.add(applied);
        }
        return names;
    }

    /** The name of the style applied to new mind maps. */
    public static String getAppliedTemplate() {
        return MindMapPreferences.getInstance().getAppliedTemplate();
    }
}
