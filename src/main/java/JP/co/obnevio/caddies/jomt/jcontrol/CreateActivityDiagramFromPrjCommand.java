/*
 * Makes activity diagrams. It reuses the owner selection and default naming of
 * CreateClassDiagramFromPrjCommand, but builds the diagram through SimpleActivityDiagram and draws
 * its default name from the activity label key.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;

/**
 * プロジェクトツリーで選んだ要素の下にアクティビティ図を作るコマンドです。API からは持ち主と名前を
 * 指定して {@link #createDiagram(EntityStore)} で作れます。
 */
public class CreateActivityDiagramFromPrjCommand extends CreateClassDiagramFromPrjCommand {

    /**
     * An alias for setModelElement, naming the element under which the diagram is created.
     */
    public void setOwner(UModelElement owner) {
        setModelElement(owner);
    }

    @Override
    public UDiagram createDiagram(EntityStore store, UModelElement element) {
        SimpleActivityDiagram simple = new SimpleActivityDiagram(store);
        UDiagram diagram = simple.createDiagram(element);
        simple.setDiagramType(getDiagramType());
        return diagram;
    }

    @Override
    protected String getDiagramType() {
        return "Activity Diagram";
    }

    @Override
    protected String getLabelKey() {
        return "uml.activity_diagram.label";
    }
}
