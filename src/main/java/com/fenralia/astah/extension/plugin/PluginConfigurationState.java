package com.fenralia.astah.extension.plugin;

/**
 * Configuration state of a plugin as the plugin list shows it.
 */
public enum PluginConfigurationState {
    ENABLE("enable"),
    DISABLE("disable"),
    INSTALL("install");

    /**
     * ENABLE gives "enable": the text differs from name() in case.
     */
    private final String status;

    PluginConfigurationState(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
