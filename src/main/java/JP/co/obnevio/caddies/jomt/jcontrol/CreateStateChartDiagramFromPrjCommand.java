package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * プロジェクトツリーで選んだ要素の下にステートマシン図を作るコマンドです。
 */
public class CreateStateChartDiagramFromPrjCommand extends CreateClassDiagramFromPrjCommand {

    @Override
    protected String getDiagramType() {
        return "StateChart Diagram";
    }

    @Override
    protected String getLabelKey() {
        return "uml.statechart_diagram.label";
    }
}
