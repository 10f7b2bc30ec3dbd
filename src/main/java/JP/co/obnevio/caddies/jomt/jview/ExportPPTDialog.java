package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Frame;

/**
 * Asks for the PowerPoint file a mind map is exported to.
 */
public class ExportPPTDialog extends ExportFileDialog {

    private static final long serialVersionUID = 1L;

    public ExportPPTDialog(Frame frame, String filename) {
        // Hands ExportFileDialog this title's resource key and the extension "ppt".
        super(frame, "export_mindmap_ppt_dialog.title", filename, "ppt");
    }
}
