/*
 * Checked exception with no message, which execute maps to NOT_SUPPORTED_FILE (-6).
 */
package com.fenralia.jude.cmdline;

public class UnsupportedFileException extends Exception {
}
