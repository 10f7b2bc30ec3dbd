/*
 * Reuses the flow of the identifying ER relationship mode, changing only the command it builds and
 * the name under which that command is fired.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateERRelationshipCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMultiToMultiERRelationshipCommand;

/**
 * ER 図の二つのエンティティの間に多対多のリレーションシップを作るモードです（エンティティのボタンの
 * ドロップダウン、パレット）。
 */
public class CreateMultiToMultiERRelationshipMode extends CreateIdentifyingERRelationshipMode {

    @Override
    protected CreateERRelationshipCommand createRelationCommand() {
        return new CreateMultiToMultiERRelationshipCommand();
    }

    @Override
    protected String getCommandName() {
        return "CreateMultiToMultiERRelationship";
    }
}
