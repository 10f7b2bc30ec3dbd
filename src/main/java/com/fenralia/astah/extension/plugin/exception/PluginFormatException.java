package com.fenralia.astah.extension.plugin.exception;

import java.io.IOException;

/**
 * Thrown when a file is not a plugin jar that can be installed. Unchecked: PluginInformation
 * declares none, and the plugin classes name it beside IllegalArgumentException.
 */
public class PluginFormatException extends RuntimeException {

    public PluginFormatException(String message) {
        super(message);
    }

    /**
     * The read error is kept as cause, so the log shows where reading failed.
     */
    public PluginFormatException(String message, IOException cause) {
        super(message, cause);
    }
}
