/*
 * Reuses the project-tree diagram creation inherited from CreateClassDiagramFromPrjCommand, but
 * builds a state chart diagram through SimpleStateChartDiagram under the chosen element and
 * supplies its own type string and label key.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;

/**
 * プロジェクトツリーで選んだ要素の下にステートマシン図を作るコマンドです。
 */
public class CreateStateChartDiagramFromPrjCommand extends CreateClassDiagramFromPrjCommand {

    @Override
    public UDiagram createDiagram(EntityStore store, UModelElement element) {
        // The selected element is cast to a namespace; any other element fails here with a
        // ClassCastException.
        return new SimpleStateChartDiagram(store).createDiagram((UNamespace) element);
    }

    @Override
    protected String getDiagramType() {
        return "StateChart Diagram";
    }

    @Override
    protected String getLabelKey() {
        return "uml.statechart_diagram.label";
    }
}
