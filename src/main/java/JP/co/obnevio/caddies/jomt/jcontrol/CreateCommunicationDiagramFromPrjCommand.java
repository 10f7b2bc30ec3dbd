/*
 * Keeps the project-tree flow of CreateClassDiagramFromPrjCommand and replaces only the diagram
 * builder, the diagram type string and the label resource key.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;

/**
 * プロジェクトツリーで選んだ要素の下にコミュニケーション図(コラボレーション図)を作るコマンドです。
 */
public class CreateCommunicationDiagramFromPrjCommand extends CreateClassDiagramFromPrjCommand {

    @Override
    public UDiagram createDiagram(EntityStore store, UModelElement element) {
        // element is cast to UNamespace, so a selection of any other kind throws
        // ClassCastException here.
        return new SimpleCollaborationDiagram(store).createDiagram((UNamespace) element);
    }

    @Override
    protected String getDiagramType() {
        return "Collaboration Diagram";
    }

    @Override
    protected String getLabelKey() {
        return "uml.collaboration_diagram.label";
    }
}
