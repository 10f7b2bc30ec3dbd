/*
 * Holds the state shared by package-level elements: modifier bits, an optional outer class, the
 * package and the annotations. The access, static and final checks read java.lang.reflect.Modifier
 * bits. qualifiedName is built from the outer class when there is one, and otherwise from the
 * package.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.AnnotationDesc;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.PackageDoc;
import com.sun.javadoc.ProgramElementDoc;

import java.lang.reflect.Modifier;

/**
 * パッケージに属する要素 (クラス、図、クラスのメンバ) の基底クラスです。
 */
public abstract class ProgramElementDocImpl extends DocImpl implements ProgramElementDoc {

    /**
     * 修飾子 (java.lang.reflect.Modifier のビット)
     */
    public int modifiers;

    /**
     * 外側のクラス (メンバならその持ち主)
     */
    ClassDoc outerClass;

    /**
     * パッケージ
     */
    PackageDoc containingPackage;

    /**
     * アノテーション
     */
    private AnnotationDesc[] annotations;

    public ProgramElementDocImpl(String name, int mod, PackageDoc containingPackage) {
        // Without annotations an empty array is stored, so annotations() does not return null.
        this(name, mod, new AnnotationDesc[0], containingPackage);
    }

    public ProgramElementDocImpl(String name, int mod, AnnotationDesc[] annotations,
                                 PackageDoc containingPackage) {
        super(name);
        this.modifiers = mod;
        this.annotations = annotations;
        this.containingPackage = containingPackage;
    }

    public ClassDoc containingClass() {
        // Null for top-level elements; subclasses set outerClass, as FieldDocImpl does with its
        // owning class.
        return outerClass;
    }

    public PackageDoc containingPackage() {
        return containingPackage;
    }

    /**
     * 外側のクラスの完全修飾名か、パッケージ名に名前を続けます。
     */
    public String qualifiedName() {
        if (outerClass != null) {
            // Recurses through the outer class's qualified name, e.g. p.Outer and field x give
            // p.Outer.x.
            return outerClass.qualifiedName() + "." + name();
        }
        // With no package or the default package the bare name is returned, which avoids a leading
        // dot.
        if (containingPackage == null || containingPackage.name().length() == 0) {
            return name();
        }
        return containingPackage.name() + "." + name();
    }

    public String modifiers() {
        // Formats the bits in Modifier's standard order, e.g. PUBLIC, STATIC and FINAL give
        // "public static final".
        return Modifier.toString(modifiers);
    }

    public AnnotationDesc[] annotations() {
        return annotations;
    }

    public boolean isPublic() {
        return Modifier.isPublic(modifiers);
    }

    public boolean isProtected() {
        return Modifier.isProtected(modifiers);
    }

    public boolean isPrivate() {
        return Modifier.isPrivate(modifiers);
    }

    public boolean isStatic() {
        return Modifier.isStatic(modifiers);
    }

    public boolean isFinal() {
        return Modifier.isFinal(modifiers);
    }
}
