/*
 * Builds an activity diagram through the parent command and then tags it as a flowchart, so both
 * kinds of diagram share one creation path.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import com.fenralia.judebiz.model.BizDiagramChecker;

/**
 * プロジェクトツリーで選んだ要素の下にフローチャート(タグ付き値 jude.flowchart を持つアクティビティ図)を
 * 作るコマンドです。
 */
public class CreateFlowChartDiagramFromPrjCommand extends CreateActivityDiagramFromPrjCommand {

    @Override
    public UDiagram createDiagram(EntityStore store, UModelElement element) {
        UDiagram diagram = super.createDiagram(store, element);
        // The tag is set only after the parent command has made and placed the diagram. Without
        // this step the result stays an ordinary activity diagram.
        new SimpleDiagram(store, diagram).setTaggedValue(BizDiagramChecker.FLOWCHART_TAG, "true");
        return diagram;
    }

    @Override
    protected String getDiagramKind() {
        return "Flowchart";
    }

    @Override
    protected String getLabelKey() {
        return "ui.mindmap_topic_uml_convert.flowchart.label";
    }
}
