/*
 * Places a business entity. The entity mode's icon presentation and colour stay the same; only the
 * command created and the name it is fired under differ.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateBusinessEntityClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;

/**
 * ビジネスエンティティを作成するモードクラス。Entityのアイコン（業務の斜線付き）で表示します。<br>
 *
 */
public class CreateBusinessEntityClassMode extends CreateEntityClassMode {

    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateBusinessEntityClassCommand();
    }

    @Override
    protected String getCommandName() {
        return "CreateBusinessEntity";
    }

}
