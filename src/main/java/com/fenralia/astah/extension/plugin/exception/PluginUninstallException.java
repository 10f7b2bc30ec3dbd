package com.fenralia.astah.extension.plugin.exception;

/**
 * Thrown when the jar of a plugin can not be deleted.
 */
public class PluginUninstallException extends RuntimeException {

    /**
     * The SecurityException that refused the delete becomes the cause.
     */
    public PluginUninstallException(SecurityException cause) {
        super(cause);
    }
}
