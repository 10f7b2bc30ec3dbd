/*
 * Dependency-creation mode for trace dependencies, which accepts only requirement presentations.
 * isTargetable and isValidConnection both test for IRequirementPresentation, so the rule is the
 * same at either end. The generic createRelationCommand hook delegates to
 * createTraceDependencyCommand, and a rejected pair is reported with the message key returned
 * here.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTraceDependencyCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;

/**
 * <p>
 * トレース依存関係作成モードクラスです。
 * </p>
 */
public class CreateTraceDependencyMode extends CreateDependencyMode {

    /**
     * <p>
     * 接続が妥当かどうかを検査します。
     * </p>
     * @return 接続が妥当ならtrue
     */
    @Override
    protected boolean isValidConnection() {
        // Source and target must both be requirement presentations. A null end fails instanceof
        // and is rejected as well.
        if (!(presentations[0] instanceof IRequirementPresentation)) {
            return false;
        }
        if (!(presentations[1] instanceof IRequirementPresentation)) {
            return false;
        }
        return true;
    }

    /**
     * <p>
     * 不正作成エラーダイアログの表示用メッセージのキーを返します。
     * </p>
     * @return 不正作成エラーダイアログの表示用メッセージのキー
     */
    @Override
    protected String getInvalidMessageKey() {
        return "invalid_trace_dependency.message";
    }

    /**
     * <p>
     * トレース依存関係クラスコマンドを作成します。
     * </p>
     * @return トレース依存関係クラスコマンド
     */
    protected CreateTraceDependencyCommand createTraceDependencyCommand() {
        return new CreateTraceDependencyCommand();
    }

    /**
     * <p>
     * コマンドの名前を返します。
     * </p>
     * @return コマンドの名前
     */
    @Override
    protected String getCommandName() {
        return "CreateTraceDependency";
    }

    /**
     * <p>
     * 指定されたプレゼンテーションがターゲットになれるか返します。
     * </p>
     * @param p プレゼンテーション
     * @return ターゲットになれるプレゼンテーションの場合、true
     */
    @Override
    public boolean isTargetable(IJomtPresentation p) {
        // No direction setting is consulted here, unlike the verify dependency mode, so a
        // requirement is targetable in every case.
        if (p instanceof IRequirementPresentation) {
            return true;
        }
        return false;
    }

    /**
     * <p>
     * トレース依存関係クラスコマンドを作成します。
     * </p>
     * @return トレース依存関係クラスコマンド
     */
    @Override
    protected CreateRelationCommand createRelationCommand() {
        // Routes the generic factory hook through the typed factory, so overriding
        // createTraceDependencyCommand alone changes the command created.
        return createTraceDependencyCommand();
    }
}
