/*
 * Only the diagram type string and label key differ from the class diagram command; the diagram
 * creation itself is inherited.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * プロジェクトツリーで選んだ要素の下にユースケース図を作るコマンドです。
 */
public class CreateUseCaseDiagramFromPrjCommand extends CreateClassDiagramFromPrjCommand {

    @Override
    protected String getDiagramType() {
        return "UseCase Diagram";
    }

    @Override
    protected String getLabelKey() {
        return "uml.usecase_diagram.label";
    }
}
