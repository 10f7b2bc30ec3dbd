/*
 * Stand-in for the old doclet API com.sun.javadoc (JDK 5-7 shape), removed from the JDK in 13 and
 * served by no registry. Only the members that the project implements or calls.
 */
package com.sun.javadoc;

/** An annotation with its element values. */
public interface AnnotationDesc {
    AnnotationTypeDoc annotationType();
    ElementValuePair[] elementValues();

    /** An element of an annotation with its value. */
    interface ElementValuePair {
        AnnotationTypeElementDoc element();
        AnnotationValue value();
    }
}
