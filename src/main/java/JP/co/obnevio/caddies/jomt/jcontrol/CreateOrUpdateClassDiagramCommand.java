/*
 * Configures the generic diagram command to match diagrams of type "Class Diagram" and build
 * missing ones with CreateClassDiagramFromPrjCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * クラス図の設定、追加などを行うコマンド
 *
 *
 */
public class CreateOrUpdateClassDiagramCommand extends
        CreateOrUpdateDiagramCommand {

    /**
     * オブジェクトを構築します。
     */
    public CreateOrUpdateClassDiagramCommand() {
        super();
        this.diagramType = "Class Diagram";
        this.diagramCreator = new CreateClassDiagramFromPrjCommand();
    }
}
