/*
 * Creates a diagram through the class-diagram command, changing only the type string and label key
 * to those of a requirement diagram.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * プロジェクトツリーで選んだ要素の下に要求図を作るコマンドです。
 */
public class CreateRequirementDiagramFromPrjCommand extends CreateClassDiagramFromPrjCommand {

    @Override
    protected String getDiagramType() {
        return "Requirement Diagram";
    }

    @Override
    protected String getLabelKey() {
        return "uml.requirement_diagram.label";
    }
}
