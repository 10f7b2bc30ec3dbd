package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * 無駄なスペースを削除するコマンド（RemoveSpaceMode が作ります）
 */
public class RemoveSpaceCommand extends AdjustSpaceCommand {

}
