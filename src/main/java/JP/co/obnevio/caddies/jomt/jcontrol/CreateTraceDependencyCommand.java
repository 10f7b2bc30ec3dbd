/*
 * Differs from the dependency creation command only in the stereotype name it supplies, trace.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * トレースの依存（ステレオタイプ «trace» を持つ依存）を作るコマンドです。
 */
public class CreateTraceDependencyCommand extends CreateDependencyCommand {

    @Override
    protected String getStereotypeName() {
        return "trace";
    }
}
