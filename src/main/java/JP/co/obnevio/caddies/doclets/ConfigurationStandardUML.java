package JP.co.obnevio.caddies.doclets;

import com.sun.tools.doclets.formats.html.ConfigurationImpl;

/**
 * Holds the shared doclet configuration.
 */
public class ConfigurationStandardUML {

    /**
     * The ConfigurationImpl instance.
     */
    public ConfigurationImpl configuration = ConfigurationImpl.getInstance();
}
