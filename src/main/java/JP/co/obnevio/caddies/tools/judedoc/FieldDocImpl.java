/*
 * Turns one model attribute or enumeration constant into a javadoc field. It takes its package and
 * outer class from the owning class, and it answers the inclusion, kind and constant-value queries
 * from values fixed at construction.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.FieldDoc;
import com.sun.javadoc.Type;


/**
 * フィールド (モデルの属性) と列挙定数です。
 */
public class FieldDocImpl extends ProgramElementDocImpl implements FieldDoc {

    /**
     * 空のフィールド配列
     */
    public static FieldDoc[] emptyFields = new FieldDoc[0];

    /**
     * 型
     */
    private final Type type;

    /**
     * 初期値の式、なければ null
     */
    private final String initialValue;

    /**
     * 列挙定数なら true
     */
    private final boolean enumConstant;

    FieldDocImpl(String name, int mod, Type type, String initialValue, boolean enumConstant,
                 ClassDoc containingClass) {
        super(name, mod, containingClass.containingPackage());
        // Setting outerClass makes qualifiedName() start with the owning class's qualified name,
        // e.g. p.C then x gives p.C.x.
        this.outerClass = containingClass;
        this.type = type;
        // An empty initial expression is stored as null, so constantValueExpression() never
        // returns an empty string.
        this.initialValue = initialValue == null || initialValue.length() == 0 ? null : initialValue;
        this.enumConstant = enumConstant;
    }

    public boolean isIncluded() {
        // A field is included exactly when its owning class is.
        return outerClass.isIncluded();
    }

    public boolean isField() {
        // isField and isEnumConstant are always opposites.
        return !enumConstant;
    }

    public boolean isEnumConstant() {
        return enumConstant;
    }

    public Type type() {
        return type;
    }

    /**
     * static final な属性の初期値の式、それ以外は null です。
     */
    public String constantValueExpression() {
        // Only static final fields expose the initial value: a FROZEN classifier-scope attribute
        // with body "10" yields "10", while an instance attribute with the same body yields null.
        return isStatic() && isFinal() ? initialValue : null;
    }

    public String toString() {
        return qualifiedName();
    }
}
