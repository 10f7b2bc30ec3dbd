/*
 * Stand-in for the old doclet API com.sun.javadoc (JDK 5-7 shape), removed from the JDK in 13 and
 * served by no registry. Only the members that the project implements or calls.
 */
package com.sun.javadoc;

/** A tag of a comment, such as @param, or a piece of its text ("Text"). */
public interface Tag {
    String name();
    Doc holder();
    String kind();
    String text();
    String toString();
    Tag[] inlineTags();
    Tag[] firstSentenceTags();
    SourcePosition position();
}
