package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateUseCaseCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;

/**
 * <p>
 * ユースケース作成モードクラスです。
 * </p>
 */
public class CreateUseCaseMode extends CreateClassifierMode {

    /**
     * <p>
     * ユースケースクラスコマンドを作成します。
     * </p>
     * @return ユースケースクラスコマンド
     */
    @Override
    protected CreateClassifierCommand createClassifierCommand() {
        return new CreateUseCaseCommand();
    }

    /**
     * <p>
     * ユースケースプレゼンテーションを作成します。
     * </p>
     * @return ユースケースプレゼンテーション
     */
    @Override
    protected ILabelPresentation createPresentation() {
        return new UseCasePresentation();
    }

    /**
     * <p>
     * コマンドの名前を返します。
     * </p>
     * @return コマンドの名前
     */
    @Override
    protected String getCommandName() {
        return "CreateUseCase";
    }

    /**
     * <p>
     * 指定されたプレゼンテーションがパッケージの場合、true を返します。
     * </p>
     * @param jp プレゼンテーション
     * @return パッケージの場合、true
     */
    @Override
    protected boolean isValidContainer(IJomtPresentation jp) {
        // A use case may be created only inside a package; every other container is refused.
        if (jp instanceof IPackagePresentation) {
            return true;
        }
        return false;
    }
}
