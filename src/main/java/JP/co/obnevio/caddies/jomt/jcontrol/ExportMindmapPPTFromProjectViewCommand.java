/*
 * Variant of the PPT mind map export that takes the diagram from the current model selection
 * instead of the open diagram view, without the traceability-map check of the base lookup.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

public class ExportMindmapPPTFromProjectViewCommand extends
        ExportMindmapPPTCommand {
    @Override
    protected UMindMapDiagram getActiveMindMapDiagram() {
        UModelElement model = SelectionHelper
                .getInstance().getCurrentModel();
        if (model instanceof UMindMapDiagram) {
            return (UMindMapDiagram) model;
        } else {
            return null;
        }
    }
}
