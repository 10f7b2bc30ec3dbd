/*
 * An ActionEvent that also carries a command object, an event type and a run state, while the
 * command text stays the superclass's action command. Each public constructor fills the parts its
 * caller has and passes zero for the rest through the one private constructor.
 */
package unnamed;

import java.awt.event.ActionEvent;

/**
 * コマンドの実行要求を表すイベントです。コマンド名（"Name%引数" 形式）か、実行するコマンドそのものを運びます。
 * type はイベントの種類（1, 2 はコマンドの開始状態を決める）、state はコマンドを実行する状態です
 * （0: 通常、1: 同期実行、2: 別スレッドで実行）。
 */
public class CommandEvent extends ActionEvent {

    private final BaseCommand command;

    private final int type;

    private final int state;

    public CommandEvent(Object source, int id, String commandText, int modifiers, int type) {
        // Gives no command object and state 0.
        this(source, id, commandText, null, modifiers, type, 0);
    }

    public CommandEvent(Object source, int id, String commandText, BaseCommand command, int modifiers) {
        // Type and state are both 0 here.
        this(source, id, commandText, command, modifiers, 0, 0);
    }

    public CommandEvent(Object source, int id, String commandText, BaseCommand command, int type, int state) {
        // Modifiers are 0 here.
        this(source, id, commandText, command, 0, type, state);
    }

    private CommandEvent(Object source, int id, String commandText, BaseCommand command,
            int modifiers, int type, int state) {
        super(source, id, commandText, modifiers);
        this.command = command;
        this.type = type;
        this.state = state;
    }

    /** @return 実行するコマンド（名前で解決する場合は null） */
    public BaseCommand getCommand() {
        return command;
    }

    /** @return コマンド文字列 */
    public String getCommandText() {
        // The same text getActionCommand returns, as passed to the constructor.
        return getActionCommand();
    }

    /** @return イベントの種類 */
    public int getType() {
        return type;
    }

    /** @return コマンドを実行する状態 */
    public int getState() {
        return state;
    }
}
