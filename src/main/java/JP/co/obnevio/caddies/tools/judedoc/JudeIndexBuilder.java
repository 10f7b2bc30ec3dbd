/*
 * Builds the javadoc index from diagrams instead of classes, and the inherited IndexBuilder groups
 * them by first letter.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.PackageDoc;
import com.sun.javadoc.RootDoc;
import com.sun.tools.doclets.formats.html.ConfigurationImpl;
import com.sun.tools.doclets.internal.toolkit.util.IndexBuilder;

/**
 * 図の索引です。指定されたパッケージの図を頭文字ごとにまとめます。
 */
public class JudeIndexBuilder extends IndexBuilder {

    public JudeIndexBuilder(ConfigurationImpl configuration, boolean noDeprecated, boolean classesOnly) {
        super(configuration, noDeprecated, classesOnly);
    }

    /**
     * クラスの代わりに図を索引に入れます。
     */
    protected void buildIndex(RootDoc root) {
        // Only packages that are PackageDocImpl contribute, so the index holds diagrams only and
        // never classes.
        PackageDoc[] packages = root.specifiedPackages();
        for (int i = 0; i < packages.length; i++) {
            if (packages[i] instanceof PackageDocImpl) {
                adjustIndexMap(((PackageDocImpl) packages[i]).diagrams());
            }
        }
    }
}
