/*
 * Base of the commands. A caller fills in the invocation state through the setters: event, name,
 * argument, click point, and the interactive, shift and transaction flags. It then calls start,
 * which runs execute, the method subclasses override. endState starts at 0 and changes only
 * through setEndState. The executeCommand overloads run another command through a CommandInstance
 * and pass on this command's click point when the other command has none. The string overload
 * first splits "Name%argument" and asks CommandLoader for the named command.
 */
package unnamed;

import java.awt.Point;

/**
 * すべてのコマンドの基底クラスです。<br>
 * CommandManager がコマンドイベントから生成し、{@link #start()} で実行します。start は
 * {@link #execute()} を呼びます。"Name%引数" の引数は {@link #setArgumentString(String)} に渡ります。
 * モデルを変更するコマンドは現在のプロジェクトのストアのトランザクションの中で動き
 * （{@link #useTransaction} が false なら呼び出し元のトランザクションを使います）、失敗すればそれを中止します。
 * Seq コマンドは {@link #executeCommand(BaseCommand)} で他のコマンドを順に実行します。
 */
public class BaseCommand implements CommandNamed {

    /** 自分でトランザクションを開始・確定・中止するかどうか */
    protected boolean useTransaction = true;

    /** このコマンドを起動したイベント */
    protected CommandEvent commandEvent;

    /** 名前（作成系のコマンドでは作る要素の名前）。未設定なら null */
    protected String name;

    /** "Name%引数" の引数 */
    protected String argumentString;

    /** コマンドを起動したときのマウスの位置 */
    private Point lastPoint;

    /** 利用者に問い合わせてよいかどうか（false ならダイアログを出さない） */
    protected boolean interactive = true;

    /** 起動したときにシフトキーが押されていたかどうか（作成系のコマンドではツールを続けて使う） */
    protected boolean shiftDown;

    /** 実行後の状態（0: 成功、それ以外: 失敗や取り消し） */
    private int endState = 0;

    /**
     * コマンドを実行します。
     */
    public void start() {
        execute();
    }

    /**
     * コマンドの処理本体です。サブクラスが実装します。
     */
    public void execute() {
    }

    /**
     * "Name%引数" 形式のコマンド文字列の引数を設定します。
     *
     * @param argument 引数
     */
    public void setArgumentString(String argument) {
        this.argumentString = argument;
    }

    public String getArgumentString() {
        return argumentString;
    }

    /**
     * 名前を返します。作成系のコマンドでは作る要素の名前です。
     *
     * @return 名前（未設定なら null）
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return コマンド名（名前が無ければ、CommandLoader の規約どおりクラス名から "Command" を除いたもの）
     */
    @Override
    public String getCommandName() {
        if (name != null) {
            return name;
        }
        String simple = getClass().getSimpleName();
        // The suffix is cut by its length of 7: "CreateClassCommand" yields "CreateClass", and a
        // class named just "Command" yields the empty string. A name set through setName always
        // wins.
        return simple.endsWith("Command") ? simple.substring(0, simple.length() - 7) : simple;
    }

    public void setLastPoint(Point point) {
        this.lastPoint = point;
    }

    /**
     * @return コマンドを起動したときのマウスの位置（ビュー座標、未設定なら null）
     */
    public Point getClickedPoint() {
        return lastPoint;
    }

    public int getEndState() {
        return endState;
    }

    public void setEndState(int state) {
        this.endState = state;
    }

    public void setCommandEvent(CommandEvent event) {
        this.commandEvent = event;
    }

    public CommandEvent getCommandEvent() {
        return commandEvent;
    }

    public void setUseTransaction(boolean flag) {
        this.useTransaction = flag;
    }

    public void setInteractive(boolean flag) {
        this.interactive = flag;
    }

    public void setShiftDown(boolean flag) {
        this.shiftDown = flag;
    }

    public boolean isShiftDown() {
        return shiftDown;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public boolean isUseTransaction() {
        return useTransaction;
    }

    /**
     * 他のコマンドを続けて、同期して実行します。終わるまで戻りません。
     *
     * @param command 実行するコマンド
     */
    public void executeCommand(BaseCommand command) {
        executeCommand(command, 1);
    }

    /**
     * 他のコマンドを、指定した状態（1: その場で実行、2: 別スレッドで実行して終わりを待つ）で実行します。
     *
     * @param command 実行するコマンド
     * @param state 実行する状態
     */
    public void executeCommand(BaseCommand command, int state) {
        // A point already set on the child is kept; only a missing one is taken from this command,
        // so the child acts at the same place.
        if (command.getClickedPoint() == null) {
            command.setLastPoint(lastPoint);
        }
        CommandInstance instance = new CommandInstance(command);
        // The event names this command as its source and carries the child and the requested
        // state; perform then runs the child as that state directs.
        instance.setEvent(new CommandEvent(this, 0, "", command, 0, state));
        instance.perform();
    }

    /**
     * 名前（"Name%引数" 形式）で示すコマンドを実行します。
     *
     * @param commandText コマンド文字列
     */
    public void executeCommand(String commandText) {
        int percent = commandText.indexOf('%');
        // For "Foo%bar" the percent sign is at index 3, so "Foo" is looked up and "bar" becomes
        // the argument. Text without a percent sign is used whole as the name.
        BaseCommand command = CommandLoader.createCommand(percent < 0 ? commandText : commandText.substring(0, percent));
        // When the loader gives no command, the call ends silently.
        if (command == null) {
            return;
        }
        // A trailing percent sign, as in "Foo%", leaves the argument unset (null) rather than
        // empty.
        if (percent >= 0 && percent + 1 < commandText.length()) {
            command.setArgumentString(commandText.substring(percent + 1));
        }
        executeCommand(command);
    }
}
