/*
 * Stand-in for the old standard doclet's
 * com.sun.tools.doclets.internal.toolkit.util.DocletAbortException (JDK 6/7 tools.jar, served by no
 * registry).
 */
package com.sun.tools.doclets.internal.toolkit.util;

/** Stops a doclet run after its error is reported. */
public class DocletAbortException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public DocletAbortException() {
    }
}
