/*
 * An immutable name and type pair for one operation parameter; ModelDocBuilder builds one from
 * each non-return UML parameter.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.Parameter;
import com.sun.javadoc.Type;

/**
 * メソッドの仮引数です。
 */
class ParameterImpl implements Parameter {

    private final String name;

    private final Type type;

    ParameterImpl(String name, Type type) {
        this.name = name;
        this.type = type;
    }

    public Type type() {
        return type;
    }

    public String name() {
        return name;
    }

    public String toString() {
        // Renders type name, dimension and name, e.g. a SimpleType "int" with name count gives
        // "int count".
        return type.typeName() + type.dimension() + " " + name;
    }
}
