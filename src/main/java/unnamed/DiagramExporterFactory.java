package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ExportSpecifiedModelCommand;

/**
 * Gives the exporter of the diagrams of an export of specified models: the registry's, which
 * readies each exported element the same way.
 */
public class DiagramExporterFactory {

    /**
     * No instances; createExporter is the only entry point.
     */
    private DiagramExporterFactory() {
    }

    public static ExportSpecifiedModelCommand.Exporter createExporter() {
        // Returns the registry singleton itself, so every caller gets the same instance.
        return ModelRegistry.getInstance();
    }
}
