package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.util.GolfProperties;
import JP.co.obnevio.caddies.jomt.TemplateProperties;

/**
 * Makes the definition tables that a project keeps as profiles: custom property definitions
 * ("tag.&lt;id&gt;.name", ".target", ".stereotype", ".defaultvalue" entries as in CustomProperty)
 * and language profiles (the languages' primitive types).
 */
public class ProfileFactory {

    /** The languages a profile gives the types of (AddLanguageProfileCommand's keys). */
    private static final String[] LANGUAGES = { "java", "c_sharp", "c_plus" };

    private ProfileFactory() {
    }

    /**
     * A new language profile: the primitive types of each language as TemplateProperties gives
     * them, under their keys "primitive_template.&lt;language&gt;.items".
     */
    public static GolfProperties createProfile() {
        // A new table on each call.
        GolfProperties profile = new GolfProperties();
        TemplateProperties types = TemplateProperties.getInstance();
        // One entry per language, e.g. "primitive_template.java.items", with the value
        // TemplateProperties gives for the same key.
        for (String language : LANGUAGES) {
            String key = "primitive_template." + language + ".items";
            profile.setProperty(key, types.lookupString(key));
        }
        return profile;
    }
}
