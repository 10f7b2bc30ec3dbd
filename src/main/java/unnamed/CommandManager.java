/*
 * Turns command events into CommandInstance objects, performs them through one shared manager, and
 * then tells a listener. execute(CommandEvent) asks createCommand for an instance and calls
 * perform on it. createCommand either takes the BaseCommand carried by the event or builds one by
 * name through CommandLoader. While the static suspended flag is set, both execute methods do
 * nothing, because run and runState route a BaseCommand through a new CommandEvent.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.awt.Point;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * コマンドを制御する仕組み
 */
public class CommandManager implements CommandExecutor {
    /**
     * このクラスで使用するStatic変数、インスタンス、ロガー
     */
    private static CommandManager instance;
    /**
     * Holds the package that registerName sets; lookups in createCommand go through the static
     * CommandLoader.createCommand.
     */
    private CommandLoader commandRegistry = new CommandLoader();
    private Point lastPoint = null;
    private AppContext.CommandListener listener;
    /**
     * Public and static, so any caller can set it; while true, execute(CommandEvent) returns
     * before it creates or performs a command, and no listener is notified.
     */
    public static boolean suspended = false;
    private static final Logger log = LoggerFactory.getLogger(CommandManager.class);
    private static final Marker commandMarker = MarkerFactory.getMarker("command");

    /**
     * コンストラクタ
     */
    private CommandManager() {
    }

    /**
     * インスタンスを取得します。
     *
     * @return CommandManager
     */
    public static CommandManager getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (instance == null) {
            instance = new CommandManager();
        }
        return instance;
    }

    /**
     * パッケージをセットします。
     */
    public void registerName(String pkg) {
        commandRegistry.setCommandPackage(pkg);
    }

    /**
     *コマンドを実行します。
     *
     * @param ce CommandEvent
     */
    @Override
    public void execute(CommandEvent ce) {
        if (suspended) {
            return;
        }
        // A null result means no command exists for the name, so nothing is performed and no
        // listener is told.
        CommandInstance command = createCommand(ce);
        if (command == null) {
            return;
        }

        // The name is worked out only when debug output for the command marker is enabled; a
        // command without a name is logged by its class's canonical name.
        if (log.isDebugEnabled(commandMarker)) {
            String name = command.getName();
            if (name == null) {
                name = command.getClass().getCanonicalName();
            }
            log.debug(commandMarker, "CM: {} was Performed.", name);
        }
        // The listener is told only after perform returns, so if perform throws, no notification
        // is sent.
        command.perform();
        notifyListener(ce);
    }

    /**
     *命令を通知します。
     *
     * @param ce CommandEvent
     */
    private void notifyListener(CommandEvent ce) {
        // The listener set here, otherwise the program's (AppContext.commandListener).
        AppContext.CommandListener l = listener != null ? listener : AppContext.commandListener;
        if (l != null) {
            l.commandExecuted(ce);
        }
    }

    /**
     *命令の通知先を設定します。
     *
     * @param listener the listener told of every performed command (with its CommandEvent)
     */
    public void setListener(AppContext.CommandListener listener) {
        this.listener = listener;
    }

    /**
     * コマンドイベントから実行するコマンドを生成します。
     *
     * @param ce CommandEvent
     *
     * @return the CommandInstance
     */
    protected CommandInstance createCommand(CommandEvent ce) {
        BaseCommand command = null;

        String cName = ce.getCommandText();
        command = ce.getCommand();

        String commandName = cName;

        // An event that carries no command object is resolved from its text, split at the first
        // percent sign. For example, "open%a.txt" gives name "open" and argument "a.txt". "open%"
        // gives no argument, and text without a percent sign is used whole as the name.
        if (command == null) {
            // "name%argument" 形式のコマンド文字列を分解する
            int percent = cName.indexOf("%");
            String name = cName;
            String opt = null;
            if (percent != -1) {
                name = cName.substring(0, percent);
                if (percent + 1 < cName.length()) {
                    opt = cName.substring(percent + 1);
                }
            }

            command = CommandLoader.createCommand(name);
            if (command == null) {
                return null;
            }
            // The name recorded in AppContext is the command's own name, not the text before the
            // percent sign.
            commandName = command.getCommandName();
            if (opt != null) {
                command.setArgumentString(opt);
            }
        } else {
            commandName = command.getCommandName();
        }
        AppContext.setCurrentCommand(commandName);

        if (log.isDebugEnabled(commandMarker)) {
            log.debug(commandMarker, "CM: {}", commandName);
        }

        // A point is passed on only after setLastPoint has stored one; until then the command's
        // own point is left untouched.
        if (lastPoint != null) {
            command.setLastPoint(lastPoint);
        }
        CommandInstance newCommand = new CommandInstance(command);
        newCommand.setEvent(ce);
        // Event type 1 sets the new instance to state 0 and type 2 sets it to state 1; any other
        // type sets no state here.
        switch (ce.getType()) {
            case 1:
                newCommand.setState(0);
                break;
            case 2:
                newCommand.setState(1);
                break;
            default:
                break;
        }
        return newCommand;
    }

    /**
     *座標を設定します。
     *
     * @param point Point
     */
    public void setLastPoint(Point point) {
        lastPoint = point;
    }

    /**
     *コマンドを実行します。
     *
     * @param command BaseCommand
     *
     * @return 命令の実行後の状態
     */
    public int run(BaseCommand command) {
        // The command goes through execute(CommandEvent), so while the manager is suspended it is
        // not performed, and the end state returned is whatever the command held before.
        runState(command, 1);
        return command.getEndState();
    }

    /**
     * コマンドを同期して実行します。
     *
     * @param command BaseCommand
     */
    public void execute(BaseCommand command) {
        run(command);
    }

    public void runState(BaseCommand command, int state) {
        // The event carries the command object itself with empty text, so createCommand takes the
        // object branch and never parses text.
        execute(new CommandEvent(this, 0, "", command, 0, state));
    }
}
