/*
 * Variant of the RTF mind map export that takes the diagram from the current model selection; any
 * selected mind map qualifies, traceability maps included.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

public class ExportMindmapRTFFromProjectViewCommand extends
        ExportMindmapRTFCommand {
    @Override
    protected UMindMapDiagram getActiveMindMapDiagram() {
        UModelElement model = SelectionHelper.getInstance().getCurrentModel();
        if (model instanceof UMindMapDiagram) {
            return (UMindMapDiagram) model;
        } else {
            return null;
        }
    }
}
