/*
 * Property set that returns lists of items stored under primitive_template keys, one key per
 * language. Each lookup checks this object's own properties first, then the store AppContext2
 * loads in the constructor. Found text is split into items by GolfUtilities.split. The C++ and IDL
 * lists then have their underscores turned into spaces.
 */
package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.golf.util.GolfProperties;
import JP.co.obnevio.caddies.golf.util.GolfUtilities;
import JP.co.obnevio.caddies.golf.util.PropertyStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

public class TemplateProperties extends GolfProperties {
    /**
     * Built eagerly when the class loads, so the constructor's property load also runs at that
     * moment.
     */
    private static TemplateProperties instance = new TemplateProperties();
    private PropertyStore fallback;
    
    public TemplateProperties( ) {
        super();
        // The shared store must be loaded before it is captured as the fallback below.
        AppContext2.loadProperties();
        this.fallback = AppContext2.getProperties();
    }
    
    public static TemplateProperties getInstance() {
        return instance;
    }

    public String lookupString(String key){
        String ret = null;
        // A local value wins even when the fallback also has the key; the result is null only if
        // neither has it.
        String localString = getString(key);
        if(localString != null){
            ret = localString;
        }else{
            ret = fallback.getString(key);
        }
        return ret;
    }

    public String getText(String key) {
        return lookupString(key);
    }

    public String[] getItems(String key) {
        String text = getText(key);
        // A key found in neither store yields an empty array, never null.
        String[] ret = new String[0];
        if(text != null){
            ret = GolfUtilities.split(text);
        }
        return ret;
    }

    public String[] getItemsByKey(String key) {
        // The suffix is appended here, e.g. getItemsByKey("primitive_template.java") reads
        // "primitive_template.java.items".
        return getItems(key + ".items");
    }

    public String[] getEmptyTemplate() {
        return getItemsByKey("primitive_template.empty");
    }

    public String[] getJavaTemplate() {
        return getItemsByKey("primitive_template.java");
    }

    public String[] getCSharpTemplate() {
        return getItemsByKey("primitive_template.c_sharp");
    }

    public String[] getCppTemplate() {
        return replaceUnderscores(getItemsByKey("primitive_template.c_plus"));
    }

    public String[] getIdlTemplate() {
        return replaceUnderscores(getItemsByKey("primitive_template.idl"));
    }

    // Replaces underscores with spaces, except in "wchar_t"
    private String[] replaceUnderscores( String[] ret ) {
        String[] retn = new String [ret.length];
        for ( int index = 0; index < ret.length; index++ ) {
            boolean replace = false;
            String elem = ret[index];
            int pos = elem.indexOf( "_" );
            // Each pass replaces the first remaining underscore, so "unsigned_long_int" becomes
            // "unsigned long_int" and then "unsigned long int"; an element equal to "wchar_t"
            // stops at once.
            while ( pos != -1 ) {
                if ( elem.equals( "wchar_t" ) ) {
                    break;
                }
                elem = elem.substring( 0, pos ) + " " + 
                    elem.substring( pos + 1, elem.length() );
                retn[index] = elem;
                replace = true;
                pos = elem.indexOf( "_" );
            }
            // Elements with no underscore, and "wchar_t" itself, are copied unchanged.
            if ( !replace ) {
                retn[index] = ret[index];
            }
        }
        return retn;
    }    
}
