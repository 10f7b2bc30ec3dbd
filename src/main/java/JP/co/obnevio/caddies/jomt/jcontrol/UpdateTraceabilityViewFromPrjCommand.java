/*
 * Rebuilds a traceability mind map chosen from the SelectionHelper's current model instead of the
 * open diagram view, returning null when that model isn't a mind map.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

public class UpdateTraceabilityViewFromPrjCommand
    extends UpdateTraceabilityViewCommand {
    @Override
    protected UMindMapDiagram getCurrentMindMap() {


        UModelElement selectedElement = SelectionHelper.getInstance()
            .getCurrentModel();
        if (selectedElement instanceof UMindMapDiagram) {
            return (UMindMapDiagram) selectedElement;
        }
        return null;
    }
}
