/*
 * Base for tool actions that run against a BookProvider owner and report success from execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

/**
 *<p>ツール用操作
 */
public abstract class ToolAction {

    protected BookProvider owner;

    /**
     * コンストラクタ
     */
    public ToolAction(BookProvider owner) {

        this.owner = owner;
    }

    /**
     * 操作実行
     */
    public abstract boolean execute();

}
