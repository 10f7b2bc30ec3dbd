package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ConstructorDoc;
import com.sun.javadoc.Parameter;

/**
 * コンストラクタです。
 */
class ConstructorDocImpl extends ExecutableMemberDocImpl
        implements ConstructorDoc {
    private boolean destructor;

    /**
     * コンストラクターを生成します。
     * @param mod 修飾子
     * @param parms 仮引数
     * @param exceptions 例外
     * @param cls クラス
     * @param isDestructor デストラクタ
     */
    ConstructorDocImpl(
        int mod,
        Parameter[] parms,
        ClassDoc[] exceptions,
        ClassDoc cls,
        boolean isDestructor) {
        // The name is null here because name() and qualifiedName() are derived from the containing
        // class.
        super(null, mod, parms, exceptions, cls);
        destructor = isDestructor;
    }

    public boolean isConstructor() {
        return true;
    }

    /**
     * コンストラクター名を返します。
     * @see com.sun.javadoc.ProgramElementDoc#name()
     */
    public String name() {
        String name = containingClass().name();
        // A destructor uses the class name with a leading tilde, e.g. "~Foo".
        return destructor ? "~" + name : name;
    }

    /**
     * コンストラクターの完全修飾名を返します。
     * @see com.sun.javadoc.ProgramElementDoc#qualifiedName()
     */
    public String qualifiedName() {
        String name = containingClass().qualifiedName();
        return destructor ? "~" + name : name;
    }
}
