/*
 * Stand-in for the old doclet API com.sun.javadoc (JDK 5-7 shape), removed from the JDK in 13 and
 * served by no registry. Only the members that the project implements or calls.
 */
package com.sun.javadoc;

/** A type: class, primitive, array or type variable. */
public interface Type {
    String typeName();
    String qualifiedTypeName();
    String simpleTypeName();
    String dimension();
    String toString();
    boolean isPrimitive();
    ClassDoc asClassDoc();
    ParameterizedType asParameterizedType();
    TypeVariable asTypeVariable();
    WildcardType asWildcardType();
    AnnotationTypeDoc asAnnotationTypeDoc();
}
