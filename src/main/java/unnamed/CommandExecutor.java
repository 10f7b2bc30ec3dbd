/*
 * Listener contract: each execute call receives one command event to handle.
 */
package unnamed;

import java.util.EventListener;

/**
 * コマンドイベントを受け取って実行するもの。NamedAction が送るイベントのリスナーです。
 */
public interface CommandExecutor extends EventListener {

    void execute(CommandEvent event);
}
