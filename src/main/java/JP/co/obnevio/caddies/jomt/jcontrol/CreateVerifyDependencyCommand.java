/*
 * Differs from the dependency creation command only in the stereotype name it supplies, verify.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * 検証の依存（ステレオタイプ «verify» を持つ依存）を作るコマンドです。
 */
public class CreateVerifyDependencyCommand extends CreateDependencyCommand {

    @Override
    protected String getStereotypeName() {
        return "verify";
    }
}
