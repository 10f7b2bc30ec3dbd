/*
 * Stand-in for the old doclet API com.sun.javadoc (JDK 5-7 shape), removed from the JDK in 13 and
 * served by no registry. Only the members that the project implements or calls.
 */
package com.sun.javadoc;

/**
 * The base of a doclet. The tool calls its static methods by reflection; a doclet hides them with
 * its own. These are the defaults: no options known, all options valid, pre-generics types.
 */
public abstract class Doclet {
    public static boolean start(RootDoc root) {
        return true;
    }

    public static int optionLength(String option) {
        return 0;
    }

    public static boolean validOptions(String[][] options, DocErrorReporter reporter) {
        return true;
    }

    public static LanguageVersion languageVersion() {
        return LanguageVersion.JAVA_1_1;
    }
}
