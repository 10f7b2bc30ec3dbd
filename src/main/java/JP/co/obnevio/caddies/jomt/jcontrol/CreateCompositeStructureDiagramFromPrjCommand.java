/*
 * Keeps the inherited createDiagram and flow, changing only the type string and the label key.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * プロジェクトツリーで選んだ要素の下にコンポジット構造図を作るコマンドです。
 */
public class CreateCompositeStructureDiagramFromPrjCommand extends CreateClassDiagramFromPrjCommand {

    @Override
    protected String getDiagramType() {
        return "CompositeStructure Diagram";
    }

    @Override
    protected String getLabelKey() {
        return "uml.composite_structure_diagram.label";
    }
}
