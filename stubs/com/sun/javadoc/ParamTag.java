/*
 * Stand-in for the old doclet API com.sun.javadoc (JDK 5-7 shape), removed from the JDK in 13 and
 * served by no registry. Only the members that the project implements or calls.
 */
package com.sun.javadoc;

/** A @param tag. */
public interface ParamTag extends Tag {
    String parameterName();
    String parameterComment();
}
