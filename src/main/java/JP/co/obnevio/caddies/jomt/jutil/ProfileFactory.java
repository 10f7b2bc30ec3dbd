package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.util.GolfProperties;

/**
 * Makes the definition tables that a project keeps as profiles (custom property definitions,
 * language profiles): "tag.&lt;id&gt;.name", ".target", ".stereotype", ".defaultvalue" entries as
 * in CustomProperty.
 */
public class ProfileFactory {

    private ProfileFactory() {
    }

    /** A new profile without definitions, to be filled by the user. */
    public static GolfProperties createProfile() {
        return new GolfProperties();
    }
}
