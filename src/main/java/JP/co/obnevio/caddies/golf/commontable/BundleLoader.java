/*
 * Loads the resource bundle for the given base name in the JVM's default locale, and returns null
 * instead of throwing when the lookup fails for any reason.
 */
package JP.co.obnevio.caddies.golf.commontable;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * リソースバンドルローダ
 * 
 */
public class BundleLoader {

    /**
     * リソースバンドルを読み込む。
     * 
     * @param baseName リソースファイル名
     * @return リソースバンドル
     */
    public static ResourceBundle loadBundle(String baseName) {
        ResourceBundle bundle = null;
        Locale locale = Locale.getDefault();
        String name = baseName;
        try {
            bundle = ResourceBundle.getBundle(name, locale);
        } catch (Exception e) {
        }
        return bundle;
    }
}
