/*
 * Represents a model operation as a javadoc method by adding a return type to the shared
 * executable-member data. ModelDocBuilder passes a "void" SimpleType when the operation has no
 * return parameter, so returnType() is not null for the methods it builds.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.Type;

import java.lang.reflect.Modifier;

/**
 * メソッド (モデルの操作) です。
 */
public class MethodDocImpl extends ExecutableMemberDocImpl implements MethodDoc {

    /**
     * 空のメソッド配列
     */
    public static MethodDoc[] emptyMethods = new MethodDoc[0];

    /**
     * 戻り値の型
     */
    private final Type returnType;

    public MethodDocImpl(String name, int mod, Parameter[] parameters, Type returnType,
                         ClassDoc[] thrownExceptions, ClassDoc containingClass) {
        super(name, mod, parameters, thrownExceptions, containingClass);
        this.returnType = returnType;
    }

    public boolean isMethod() {
        return true;
    }

    public boolean isAbstract() {
        // Read from the modifier bits, which ModelDocBuilder sets from the operation's abstract
        // flag.
        return Modifier.isAbstract(modifiers);
    }

    public Type returnType() {
        return returnType;
    }

    public String toString() {
        // Adding the flat signature to the qualified name keeps overloaded methods apart in
        // printed output.
        return qualifiedName() + flatSignature();
    }
}
