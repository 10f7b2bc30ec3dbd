/*
 * The root of the generated documentation, which the doclet reads. Constructing it makes it the
 * current root in a static field, and the inclusion checks for packages and elements ask that
 * root. Specified packages are recomputed from the package registry on each call, so they reflect
 * what was built before the root. Name lookups go to the package and class registries, and
 * messages go to a DocErrorReporterImpl.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.DocErrorReporter;
import com.sun.javadoc.PackageDoc;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.SourcePosition;

import java.util.Arrays;
import java.util.List;

/**
 * プロジェクトのドキュメントのルートです。
 * オプションと、クラスか図を持つパッケージを指定されたパッケージとして持ちます。
 */
public class RootDocImpl extends DocImpl implements RootDoc {

    /**
     * 現在のルート
     */
    private static RootDocImpl current;

    /**
     * オプション ({"-d", "出力先"} など)
     */
    private final String[][] options;

    /**
     * エラー出力
     */
    private final DocErrorReporter reporter = new DocErrorReporterImpl();

    /**
     * ルートを作り、現在のルートにします。
     * パッケージとクラスと図は、その前に作ったものです。
     * @param options オプション
     */
    public RootDocImpl(String[][] options) {
        super("");
        this.options = options;
        // Replaces any earlier root, so inclusion follows the newest build.
        current = this;
    }

    /**
     * 要素のパッケージが現在のルートに指定されていれば、ドキュメントに含めます。
     * @param doc 要素
     * @return 含めるなら true
     */
    public static boolean isIncluded(ProgramElementDocImpl doc) {
        return isIncluded(doc.containingPackage());
    }

    static boolean isIncluded(PackageDoc pkg) {
        // Before any root exists, or for an element without a package, nothing is included.
        if (current == null || pkg == null) {
            return false;
        }
        // The package list is rebuilt on every call, and contains compares with equals.
        List specified = Arrays.asList(current.specifiedPackages());
        return specified.contains(pkg);
    }

    public String[][] options() {
        return options;
    }

    public PackageDoc[] specifiedPackages() {
        // Only packages that hold classes or diagrams count as specified.
        return PackageDocImpl.packages();
    }

    public ClassDoc[] classes() {
        return ClassDocImpl.classes();
    }

    public PackageDoc packageNamed(String name) {
        // Returns null for an unknown name rather than creating a package.
        return PackageDocImpl.findPackageDocImpl(name);
    }

    public ClassDoc classNamed(String qualifiedName) {
        return ClassDocImpl.getClassDocImpl(qualifiedName);
    }

    public void printError(String msg) {
        reporter.printError(msg);
    }

    public void printError(SourcePosition pos, String msg) {
        reporter.printError(pos, msg);
    }

    public void printWarning(String msg) {
        reporter.printWarning(msg);
    }

    public void printWarning(SourcePosition pos, String msg) {
        reporter.printWarning(pos, msg);
    }

    public void printNotice(String msg) {
        reporter.printNotice(msg);
    }

    public void printNotice(SourcePosition pos, String msg) {
        reporter.printNotice(pos, msg);
    }
}
