/*
 * Configures the generic diagram command to match diagrams of type "Activity Diagram" and build
 * missing ones with CreateActivityDiagramFromPrjCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * アクティビティ図の設定、追加などを行うコマンド
 *
 *
 */
public class CreateOrUpdateActivityDiagramCommand extends
        CreateOrUpdateDiagramCommand {

    /**
     * オブジェクトを構築します。
     */
    public CreateOrUpdateActivityDiagramCommand() {
        super();
        this.diagramType = "Activity Diagram";
        this.diagramCreator = new CreateActivityDiagramFromPrjCommand();
    }
}
