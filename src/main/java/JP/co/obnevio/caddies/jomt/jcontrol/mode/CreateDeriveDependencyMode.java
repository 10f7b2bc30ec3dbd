/*
 * Mode for drawing a derive dependency between two requirements. The inherited dependency-creation
 * flow uses checkEndpoints to vet both ends, getInvalidMessageKey for the error text when they
 * fail, and createRelationCommand with getCommandName to build and label the command that is
 * fired.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateDeriveDependencyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;

/**
 *
 * <pre>
 * 派生依存作成モードクラス。
 * </pre>
 */
public class CreateDeriveDependencyMode extends CreateDependencyMode {

    /**
     * 関係線の接続が妥当か判断します。両端オブジェクトが要求か判断します。
     *
     *
     * @return 関係線の接続が妥当か判断します。
     */
    @Override
    protected boolean checkEndpoints() {
        // Both ends must be requirement presentations, so a missing (null) end also fails here,
        // since instanceof is false for null.
        if (!(presentations[0] instanceof IRequirementPresentation)) {
            return false;
        }
        if (!(presentations[1] instanceof IRequirementPresentation)) {
            return false;
        }
        return true;
    }

    /**
     * 不当なエラー・メッセージのリソースキーを返します。
     *
     *
     * @return 不当なエラー・メッセージのリソースキー
     */
    @Override
    protected String getInvalidMessageKey() {
        // 不当なエラー・メッセージを返す。
        return "invalid_derive_dependency.message";
    }

    /**
     * 派生依存作成コマンドを返す。
     *
     *
     * @return 派生依存作成コマンド
     */
    protected CreateDeriveDependencyCommand createCommand() {
        // A new command is built on every call, so no state carries over from one drawn dependency
        // to the next.
        return new CreateDeriveDependencyCommand();
    }
    
    /**
     * コマンド名を返します。
     *
     *
     * @return コマンド名
     */
    @Override
    protected String getCommandName(){
        // Name carried with the fired command to identify this operation.
        return "CreateDeriveDependency";
    }
    

    /**
     * 妥当なプレゼンテーションか判断します。
     *
     * @param own IJomtPresentation
     * @return 関係線の始点に成りうる場合はtrue, 成り得ない場合はfalseを返します
     */
    @Override
    public boolean isValidSource(IJomtPresentation own){
        // Only a requirement can start a derive dependency; any other presentation, including
        // null, is refused as a start point.
        if(own instanceof IRequirementPresentation){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Hook used by the inherited creation flow; it delegates to createCommand so the relation
     * command is always the derive-dependency kind.
     */
    @Override
    protected CreateRelationCommand createRelationCommand(){
        return createCommand();
    }
}
