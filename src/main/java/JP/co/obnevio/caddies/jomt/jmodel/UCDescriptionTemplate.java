/*
 * Loads the built-in use case description templates once, from a UTF-8 properties resource, when
 * BuiltIn is first used, and serves them through the interface's static methods. A missing
 * resource or a read error leaves the properties empty. Then there are no templates,
 * getAppliedTemplate gives null and isShowInitValue gives false. Each template keeps its items in
 * the listed order, with each tag only once.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public interface UCDescriptionTemplate {
    boolean hasSameTag(UCDescriptionTemplateItem item);
    boolean hasTag(String string);

    /** The built-in use case description templates of ucdescription_template.properties (none without it). */
    static List<UCDescriptionTemplate> getBuiltInTemplates() {
        return BuiltIn.TEMPLATES;
    }

    /** Every template the user may choose: the built-in ones (no others are stored). */
    static List<UCDescriptionTemplate> getAllTemplates() {
        // Returns a copy, so callers may change it without touching the unmodifiable TEMPLATES
        // list.
        return new ArrayList<UCDescriptionTemplate>(BuiltIn.TEMPLATES);
    }

    /** The template applied to use case descriptions: the first one, null where there is none. */
    static UCDescriptionTemplate getAppliedTemplate() {
        List<UCDescriptionTemplate> all = getAllTemplates();
        // The first template is the one listed first under the "templates" key.
        return all.isEmpty() ? null : all.get(0);
    }

    /** Whether the item dialog shows the initial value of an item (show_init_value of the resource). */
    static boolean isShowInitValue() {
        // Only the text "true", in any case, gives true; a missing key or any other value gives
        // false.
        return Boolean.parseBoolean(BuiltIn.SETTINGS.getProperty("show_init_value", "false"));
    }

    /** A template read from the resource: its items in order, each tag once. */
    final class BuiltIn implements UCDescriptionTemplate {
        /**
         * Static fields start up in textual order, so SETTINGS is already loaded when
         * readTemplates gets it; swapping the two would pass null.
         */
        static final Properties SETTINGS = load();
        static final List<UCDescriptionTemplate> TEMPLATES = readTemplates(SETTINGS);

        private final String name;
        private final List<UCDescriptionTemplateItem> items = new ArrayList<UCDescriptionTemplateItem>();

        BuiltIn(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public List<UCDescriptionTemplateItem> getItems() {
            // Callers get a read-only view; items are only added while readTemplates builds the
            // template.
            return Collections.unmodifiableList(items);
        }

        public boolean hasTag(String tag) {
            for (UCDescriptionTemplateItem item : items) {
                // The key must match exactly, including case.
                if (item.getKey().equals(tag)) {
                    return true;
                }
            }
            return false;
        }

        public boolean hasSameTag(UCDescriptionTemplateItem other) {
            for (UCDescriptionTemplateItem item : items) {
                // The item itself is skipped by identity, so this is true only for a different
                // item with the same key. With items "goal" and "actor", asking about the "goal"
                // item gives false.
                if (item != other && item.getKey().equals(other.getKey())) {
                    return true;
                }
            }
            return false;
        }

        private static Properties load() {
            Properties props = new Properties();
            // The leading slash resolves the path from the classpath root, and try-with-resources
            // closes the stream.
            try (InputStream in = UCDescriptionTemplate.class.getResourceAsStream(
                    "/JP/co/obnevio/caddies/jomt/resource/ucdescription_template.properties")) {
                if (in != null) {
                    // Reading through a UTF-8 reader keeps non-ASCII labels, where Properties.load
                    // on a raw stream would decode ISO 8859-1.
                    props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                // no built-in templates
            }
            return props;
        }

        // templates=a,b ; <t>.name ; <t>.items=k1,k2 ; <t>.<k>.label/.option/.initial_value/.description/.initial_line_height
        private static List<UCDescriptionTemplate> readTemplates(Properties p) {
            List<UCDescriptionTemplate> list = new ArrayList<UCDescriptionTemplate>();
            // An absent key splits into one empty string, which the empty check skips. For
            // example, "basic, ,full" gives the ids "basic" and "full".
            for (String t : p.getProperty("templates", "").split(",")) {
                t = t.trim();
                if (t.isEmpty()) {
                    continue;
                }
                // Without a ".name" entry, the template is named by its id.
                BuiltIn template = new BuiltIn(p.getProperty(t + ".name", t));
                for (String k : p.getProperty(t + ".items", "").split(",")) {
                    k = k.trim();
                    // A repeated key keeps its first place: "goal,actor,goal" yields goal, then
                    // actor.
                    if (!k.isEmpty() && !template.hasTag(k)) {
                        // For template "basic" and key "goal", the label is read from
                        // "basic.goal.label". The label defaults to the key, the other texts to
                        // "", and the line-height flag to false.
                        String pre = t + "." + k + ".";
                        template.items.add(new Item(k, p.getProperty(pre + "label", k),
                                p.getProperty(pre + "option", ""), p.getProperty(pre + "initial_value", ""),
                                p.getProperty(pre + "description", ""),
                                Boolean.parseBoolean(p.getProperty(pre + "initial_line_height", "false"))));
                    }
                }
                list.add(template);
            }
            return Collections.unmodifiableList(list);
        }
    }

    /** One item (tag) of a built-in template. */
    final class Item implements UCDescriptionTemplateItem {
        private final String key, label, option, initialValue, description;
        private final boolean initialLineHeight;

        Item(String key, String label, String option, String initialValue, String description,
                boolean initialLineHeight) {
            this.key = key;
            this.label = label;
            this.option = option;
            this.initialValue = initialValue;
            this.description = description;
            this.initialLineHeight = initialLineHeight;
        }

        public String getKey() { return key; }
        public String getLabel() { return label; }
        public String getOption() { return option; }
        public String getInitialValue() { return initialValue; }
        public String getDescription() { return description; }
        public boolean getInitialLineHeight() { return initialLineHeight; }
    }
}
