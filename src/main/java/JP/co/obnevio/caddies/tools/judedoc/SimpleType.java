/*
 * A type known only by its qualified name, used for primitives, void and classes outside the
 * documentation. It never resolves to a class, parameterized type, type variable, wildcard or
 * annotation type.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.AnnotationTypeDoc;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ParameterizedType;
import com.sun.javadoc.Type;
import com.sun.javadoc.TypeVariable;
import com.sun.javadoc.WildcardType;

/**
 * 名前だけの型です。プリミティブ型と、ドキュメントにないクラスを表します。
 */
class SimpleType implements Type {

    /**
     * isPrimitive compares the whole name with this list, so "void" counts as primitive and
     * "java.lang.Integer" does not.
     */
    private static final java.util.List PRIMITIVES = java.util.Arrays.asList(new String[] {
        "boolean", "byte", "char", "short", "int", "long", "float", "double", "void"});

    private final String qualifiedName;

    SimpleType(String qualifiedName) {
        this.qualifiedName = qualifiedName;
    }

    public String typeName() {
        // Drops the package part, e.g. "java.util.List" gives "List". A name with no dot is
        // returned whole, because lastIndexOf gives -1 and the substring starts at 0.
        return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
    }

    public String qualifiedTypeName() {
        return qualifiedName;
    }

    public String simpleTypeName() {
        return typeName();
    }

    public String dimension() {
        return "";
    }

    public String toString() {
        return qualifiedName;
    }

    public boolean isPrimitive() {
        return PRIMITIVES.contains(qualifiedName);
    }

    public ClassDoc asClassDoc() {
        // Always null, so a SimpleType never links to a class page.
        return null;
    }

    public ParameterizedType asParameterizedType() {
        return null;
    }

    public TypeVariable asTypeVariable() {
        return null;
    }

    public WildcardType asWildcardType() {
        return null;
    }

    public AnnotationTypeDoc asAnnotationTypeDoc() {
        return null;
    }
}
