/*
 * Places a business worker. It keeps the control mode's icon presentation and colour, and changes
 * only the command created and the name it is sent under.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateBusinessWorkerClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;

/**
 * ビジネスワーカーを作成するモードクラス。Controlのアイコン（業務の斜線付き）で表示します。<br>
 *
 */
public class CreateBusinessWorkerClassMode extends CreateControlClassMode {

    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateBusinessWorkerClassCommand();
    }

    @Override
    protected String getCommandName() {
        return "CreateBusinessWorker";
    }

}
