package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * エンティティ間スペースを拡大するコマンド
 */
public class ExpandSpaceCommand extends AdjustSpaceCommand {

}
