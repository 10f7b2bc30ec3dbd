/*
 * Base of the constructor and method documents: keeps the parameters and declared exceptions,
 * takes its package and its included state from the containing class, and builds tag arrays and
 * signatures from them.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ExecutableMemberDoc;
import com.sun.javadoc.ParamTag;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.Tag;
import com.sun.javadoc.ThrowsTag;
import com.sun.javadoc.Type;


/**
 * コンストラクタとメソッドの基底クラスです。
 */
public abstract class ExecutableMemberDocImpl extends ProgramElementDocImpl
        implements ExecutableMemberDoc {

    /**
     * 仮引数
     */
    private final Parameter[] parameters;

    /**
     * 例外
     */
    private final ClassDoc[] thrownExceptions;

    public ExecutableMemberDocImpl(String name, int mod, Parameter[] parameters,
                                   ClassDoc[] thrownExceptions, ClassDoc containingClass) {
        super(name, mod, containingClass.containingPackage());
        // outerClass is set here so that isIncluded can defer to the containing class.
        this.outerClass = containingClass;
        this.parameters = parameters;
        this.thrownExceptions = thrownExceptions;
    }

    public boolean isIncluded() {
        return outerClass.isIncluded();
    }

    public Parameter[] parameters() {
        return parameters;
    }

    public ClassDoc[] thrownExceptions() {
        return thrownExceptions;
    }

    public ThrowsTag[] throwsTags() {
        Tag[] tags = tags("@throws");
        ThrowsTag[] throwsTags = new ThrowsTag[tags.length];
        System.arraycopy(tags, 0, throwsTags, 0, tags.length);
        return throwsTags;
    }

    public ParamTag[] paramTags() {
        Tag[] tags = tags("@param");
        ParamTag[] paramTags = new ParamTag[tags.length];
        System.arraycopy(tags, 0, paramTags, 0, tags.length);
        return paramTags;
    }

    /**
     * 完全修飾した型の並び、例えば "(int, java.lang.String[])" です。
     */
    public String signature() {
        return signature(true);
    }

    /**
     * 型名の並び、例えば "(int, String[])" です。
     */
    public String flatSignature() {
        return signature(false);
    }

    /**
     * Each parameter gives its type name, qualified or not, followed by its dimension, joined by
     * ", ": an int then a String[] give "(int, java.lang.String[])" when qualified, and no
     * parameters give "()".
     */
    private String signature(boolean qualified) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < parameters.length; i++) {
            Type t = parameters[i].type();
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(qualified ? t.qualifiedTypeName() : t.typeName()).append(t.dimension());
        }
        return sb.append(')').toString();
    }
}
