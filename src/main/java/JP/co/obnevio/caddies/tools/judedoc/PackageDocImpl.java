/*
 * Keeps one package document per fully qualified name in a static registry, each holding the
 * classes and diagrams added to it. init replaces the registry with one that holds only the
 * default package. getPackageDocImpl creates packages on demand, while findPackageDocImpl only
 * looks them up. packages() lists those with content, which RootDocImpl uses as its specified
 * packages and therefore for inclusion.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.PackageDoc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * パッケージ情報です。クラスと図を持ちます。
 */
public class PackageDocImpl extends DocImpl implements PackageDoc {

    /**
     * 無名パッケージ
     */
    public static PackageDocImpl defaultPackage;

    /**
     * 空のパッケージ配列
     */
    public static PackageDoc[] emptyPackages = new PackageDoc[0];

    /**
     * パッケージ名からパッケージへのマップ
     */
    private static Map packageMap;

    /**
     * クラスのリスト
     */
    private final List classList = new ArrayList();

    /**
     * 図のリスト
     */
    private final List diagramList = new ArrayList();

    static {
        // Ensures the registry exists before first use, even without an explicit init call.
        init();
    }

    /**
     * 初期化を行います。無名パッケージだけになります。
     */
    public static void init() {
        // Discards every package from an earlier build; defaultPackage is replaced with a new
        // instance.
        packageMap = new HashMap();
        defaultPackage = new PackageDocImpl("");
        packageMap.put("", defaultPackage);
    }

    /**
     * パッケージを取得します。なければ作ります。
     * @param packageName 完全修飾されたパッケージ名 (無名パッケージは "")
     * @return パッケージ
     */
    static PackageDocImpl getPackageDocImpl(String packageName) {
        PackageDocImpl pkg = (PackageDocImpl) packageMap.get(packageName);
        // Any name asked for gets a package even if nothing is later added to it; packages()
        // filters such packages out.
        if (pkg == null) {
            pkg = new PackageDocImpl(packageName);
            packageMap.put(packageName, pkg);
        }
        return pkg;
    }

    /**
     * パッケージ名からパッケージを取得します。
     * @param packageName パッケージ名
     * @return パッケージ、なければ null
     */
    static PackageDocImpl findPackageDocImpl(String packageName) {
        // Unlike getPackageDocImpl this never creates a package and returns null for an unknown
        // name.
        return (PackageDocImpl) packageMap.get(packageName);
    }

    /**
     * クラスか図を持つパッケージの配列を取得します。
     * @return パッケージ配列
     */
    static PackageDocImpl[] packages() {
        List list = new ArrayList();
        // The values come from a HashMap, so the array order is not defined. Empty packages,
        // including an unused default package, are left out.
        Collection c = packageMap.values();
        for (Iterator i = c.iterator(); i.hasNext();) {
            PackageDocImpl pkg = (PackageDocImpl) i.next();
            if (!pkg.classList.isEmpty() || !pkg.diagramList.isEmpty()) {
                list.add(pkg);
            }
        }
        return (PackageDocImpl[]) list.toArray(new PackageDocImpl[list.size()]);
    }

    PackageDocImpl(String name) {
        super(name);
    }

    public void addClass(ClassDocImpl cls) {
        classList.add(cls);
    }

    public void addDiagram(DiagramDocImpl diagram) {
        diagramList.add(diagram);
    }

    /**
     * パッケージにある図を取得します。
     * @return 図の配列
     */
    public DiagramDoc[] diagrams() {
        // A new array is built on each call, in the order the diagrams were added.
        return (DiagramDoc[]) diagramList.toArray(new DiagramDoc[diagramList.size()]);
    }

    public boolean isIncluded() {
        // A package counts as included only when the current root lists it among its specified
        // packages, that is, only when it holds classes or diagrams.
        return RootDocImpl.isIncluded(this);
    }

    public ClassDoc[] allClasses(boolean filter) {
        List list = new ArrayList();
        for (Iterator i = classList.iterator(); i.hasNext();) {
            ClassDoc cls = (ClassDoc) i.next();
            // With filter true only classes that report isIncluded are returned; with false every
            // class is returned in insertion order.
            if (!filter || cls.isIncluded()) {
                list.add(cls);
            }
        }
        return (ClassDoc[]) list.toArray(new ClassDoc[list.size()]);
    }

    public ClassDoc[] allClasses() {
        // The no-argument form filters.
        return allClasses(true);
    }

    public String toString() {
        return name();
    }
}
