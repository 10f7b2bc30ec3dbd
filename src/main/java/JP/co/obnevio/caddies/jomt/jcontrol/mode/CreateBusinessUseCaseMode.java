/*
 * Places a business use case. It overrides createClassifierCommand, the hook mouseReleased calls,
 * rather than createCommand, and sends the command under its own name; everything else comes from
 * the use case mode.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateBusinessUseCaseCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;

/**
 * <p>
 * ビジネスユースケース作成モードクラスです。
 * </p>
 */
public class CreateBusinessUseCaseMode extends CreateUseCaseMode {

    @Override
    protected CreateClassifierCommand createClassifierCommand() {
        return new CreateBusinessUseCaseCommand();
    }

    @Override
    protected String getCommandName() {
        return "CreateBusinessUseCase";
    }
}
