/*
 * Feeds the mind-map RTF export the diagram open in the current view, but only when it is a mind
 * map marked as a traceability map. It also supplies its own message key for when no such diagram
 * is open.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

/**
 * トレーサビリティマップのRTFエクスポートを行う。
 */
public class ExportTraceabilityMapRTFCommand extends ExportMindmapRTFCommand {

	@Override
	protected UMindMapDiagram getActiveMindMapDiagram() {
		// Returns null when no view is open, when its diagram is not a mind map, or when
		// TaggedValueUtil does not mark it as a traceability map. A plain mind map therefore
		// counts as no diagram here.
		DiagramView diagramView = AppContext.viewManager.getCurrentDiagramView();
		if(diagramView != null){
			UDiagram diagram = diagramView.getDiagram();
			if(diagram instanceof UMindMapDiagram){
				if(TaggedValueUtil.isTraceabilityMap(diagram)){
					return (UMindMapDiagram)diagram;
				}
			}
		}
		return null;
	}

	@Override
	protected String getNoDiagramMessageKey() {
		return "ask_open_traceability_map_to_export_rtf.message";
	}

}
