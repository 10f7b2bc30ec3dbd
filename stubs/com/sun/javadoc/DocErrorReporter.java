/*
 * Stand-in for the old doclet API com.sun.javadoc (JDK 5-7 shape), removed from the JDK in 13 and
 * served by no registry. Only the members that the project implements or calls.
 */
package com.sun.javadoc;

/** Reports errors, warnings and notices of a doclet run. */
public interface DocErrorReporter {
    void printError(String msg);
    void printError(SourcePosition pos, String msg);
    void printWarning(String msg);
    void printWarning(SourcePosition pos, String msg);
    void printNotice(String msg);
    void printNotice(SourcePosition pos, String msg);
}
