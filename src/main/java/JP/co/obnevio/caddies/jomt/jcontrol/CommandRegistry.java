/*
 * Process-wide singleton that collects commands: the one instance is created when the class loads
 * and is handed out by getInstance, addCommand appends to it, and getCommands gives a read-only
 * view of the same list.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.BaseCommand;

/**
 * コマンドの登録を行います。
 */
public class CommandRegistry{

	/**
	 * インスタンスを生成します。
	 */
	private CommandRegistry(){
		commands = new ArrayList();
	}

	/**
	 * コマンドを追加します。
	 *
	 * @param command コマンド
	 */
	public void addCommand( BaseCommand command ){
		commands.add( command );
	}

	/**
	 * コマンド群を返します。
	 *
	 * @return コマンド群
	 */
	public synchronized List getCommands(){
		// The wrapper is a view, not a copy, so commands added later also appear in lists returned
		// earlier.
		return Collections.unmodifiableList( commands );
	}

	/**
	 * インスタンスを返します。
	 *
	 * @return コマンドレジストリ
	 */
	public synchronized static CommandRegistry getInstance(){
		return instance;
	}

	/**
	 * コマンド群
	 */
    private List commands;

    private static final CommandRegistry instance = new CommandRegistry();
}
