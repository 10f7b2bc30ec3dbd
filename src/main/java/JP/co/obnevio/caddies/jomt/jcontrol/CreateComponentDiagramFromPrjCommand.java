/*
 * Keeps the inherited createDiagram and flow and overrides only the type string and the label key.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * プロジェクトツリーで選んだ要素の下にコンポーネント図を作るコマンドです。
 */
public class CreateComponentDiagramFromPrjCommand extends CreateClassDiagramFromPrjCommand {

    @Override
    protected String getDiagramType() {
        return "Component Diagram";
    }

    @Override
    protected String getLabelKey() {
        return "uml.component_diagram.label";
    }
}
