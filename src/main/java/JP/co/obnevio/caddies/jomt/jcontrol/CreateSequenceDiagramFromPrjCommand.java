/*
 * Reuses the project-tree diagram creation inherited from CreateClassDiagramFromPrjCommand, but
 * builds a sequence diagram through SimpleSequenceDiagram under the chosen element and supplies
 * its own diagram type string and label key.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSequenceDiagram;

/**
 * プロジェクトツリーで選んだ要素の下にシーケンス図(コラボレーションと相互作用を持つ)を作るコマンドです。
 */
public class CreateSequenceDiagramFromPrjCommand extends CreateClassDiagramFromPrjCommand {

    @Override
    public UDiagram createDiagram(EntityStore store, UModelElement element) {
        // The selected element is cast to a namespace; any element that is not one fails here with
        // a ClassCastException.
        return new SimpleSequenceDiagram(store).createDiagram((UNamespace) element);
    }

    @Override
    protected String getDiagramType() {
        return "Sequence Diagram";
    }

    @Override
    protected String getLabelKey() {
        return "uml.sequence_diagram.label";
    }
}
