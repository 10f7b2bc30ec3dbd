/*
 * Checked exception for arguments that name no mode, fail mode parsing or yield no commands.
 */
package com.fenralia.jude.cmdline;

public class InvalidCommandOptionsException extends Exception {
    public InvalidCommandOptionsException(String message) {
        super(message);
    }

    public InvalidCommandOptionsException(String message, Throwable cause) {
        super(message, cause);
    }
}
