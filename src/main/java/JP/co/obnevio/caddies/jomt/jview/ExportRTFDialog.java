package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Frame;

/**
 * Asks for the RTF file a mind map (or a traceability map) is exported to.
 */
public class ExportRTFDialog extends ExportFileDialog {

    private static final long serialVersionUID = 1L;

    /**
     * @param frame the owner window
     * @param filename the name offered
     * @param traceabilityMap whether a traceability map is exported (the title says so)
     */
    public ExportRTFDialog(Frame frame, String filename, boolean traceabilityMap) {
        // The flag only picks the title's resource key; both kinds of map get the extension "rtf".
        super(frame, traceabilityMap ? "export_traceability_map_rtf_dialog.title" : "export_mindmap_rtf_dialog.title",
                filename, "rtf");
    }
}
