/*
 * Places a business actor. It keeps the actor mode's presentation and its package-only container
 * rule, and changes only the command it creates and the name that command is sent under.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateBusinessActorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;

/**
 * 図の上にビジネスアクターを置くモードです。アクターの人形（業務の斜線付き）で表示します。
 */
public class CreateBusinessActorMode extends CreateActorMode {

    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateBusinessActorCommand();
    }

    @Override
    protected String getCommandName() {
        return "CreateBusinessActor";
    }
}
