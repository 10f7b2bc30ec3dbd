/*
 * Stand-in for the old doclet API com.sun.javadoc (JDK 5-7 shape), removed from the JDK in 13 and
 * served by no registry. Only the members that the project implements or calls.
 */
package com.sun.javadoc;

/** A documented program element: its comment, tags and kind. */
public interface Doc extends Comparable<Object> {
    String commentText();
    Tag[] tags(String tagname);
    Tag[] inlineTags();
    Tag[] firstSentenceTags();
    String name();
    boolean isField();
    boolean isEnumConstant();
    boolean isConstructor();
    boolean isMethod();
    boolean isAnnotationTypeElement();
    boolean isInterface();
    boolean isException();
    boolean isError();
    boolean isEnum();
    boolean isAnnotationType();
    boolean isOrdinaryClass();
    boolean isClass();
    boolean isIncluded();
}
