/*
 * Makes a dependency stereotyped "realize"; everything else comes from CreateDependencyCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * 実現（ステレオタイプ «realize» を持つ依存）を作るコマンドです。
 */
public class CreateRealizationCommand extends CreateDependencyCommand {

    @Override
    protected String getStereotypeName() {
        return "realize";
    }
}
