/*
 * Dependency-creation mode for verify dependencies, linking a requirement as the first end to a
 * test case as the second. isValidConnection enforces that order. isTargetable follows the
 * change-direction setting: with it on, only requirements are targetable, otherwise only test
 * cases. createRelationCommand delegates to createVerifyDependencyCommand, so overriding that one
 * method changes the command created.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateVerifyDependencyCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * <p>
 * 検証依存作成モードクラスです。
 * </p>
 */
public class CreateVerifyDependencyMode extends CreateDependencyMode {

    /**
     * <p>
     * 接続が妥当かどうかを検査します。
     * </p>
     * @return 接続が妥当ならtrue
     */
    @Override
    protected boolean isValidConnection() {
        // Order matters. A test case first and a requirement second is rejected, as is a null end.
        if (!(presentations[0] instanceof IRequirementPresentation)) {
            return false;
        }
        if (!(presentations[1] instanceof ITestCasePresentation)) {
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
        // Key for the error dialog shown when isValidConnection rejects the chosen pair.
        return "invalid_verify_dependency.message";
    }

    /**
     * <p>
     * 検証依存関係クラスコマンドを作成します。
     * </p>
     * @return 検証依存関係クラスコマンド
     */
    protected CreateVerifyDependencyCommand createVerifyDependencyCommand() {
        return new CreateVerifyDependencyCommand();
    }

    /**
     * <p>
     * コマンドの名前を返します。
     * </p>
     * @return コマンドの名前
     */
    @Override
    protected String getCommandName() {
        return "CreateVerifyDependency";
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
        // The setting selects a single targetable kind. When it is on, test cases are no longer
        // targetable, and when it is off, requirements are not.
        if (AppContext.ViewList.getBoolean(
                "basic.change_direction_of_relation")) {
            if (p instanceof IRequirementPresentation) {
                return true;
            }
        } else if (p instanceof ITestCasePresentation) {
            return true;
        }
        return false;
    }

    /**
     * <p>
     * 検証依存関係クラスコマンドを作成します。
     * </p>
     * @return 検証依存関係クラスコマンド
     */
    @Override
    protected CreateRelationCommand createRelationCommand() {
        // Routes the generic factory hook through the typed factory, so overriding
        // createVerifyDependencyCommand alone changes the command created.
        return createVerifyDependencyCommand();
    }
}
