/*
 * Builds command objects by reflection from a short or qualified name: createCommand appends
 * "Command", prefixes the package set through setCommandPackage when the name has no dot, and
 * returns null if loading, instantiating or the BaseCommand check fails.
 */
package unnamed;

/**
 * コマンドオブジェクトのインスタンスを生成するクラスです。<br>
 *
 */
public class CommandLoader {

	/** コマンドクラスの存在するパッケージ名 */
	private static String commandPackage = null;

	/**
	 * コマンドオブジェクトのパッケージ名を設定します。<br>
	 * @param 	commandPackage	コマンドオブジェクトのパッケージ名
	 */
	public void setCommandPackage( String commandPackage ) {
		CommandLoader.commandPackage =
			commandPackage;
	}

	/**
	 * 引数の名称に対応するコマンドオブジェクトを生成します。<br>
	 * @param clazz 生成するコマンドオブジェクトに対応する名称
	 * @return 生成したコマンドオブジェクト（存在しない場合はnull）
	 */
	public static BaseCommand createCommand( String clazz ) {
		String className = null;

		// The package is a static field shared by all instances. With package "a.b", "Open"
		// becomes "a.b.OpenCommand", while "x.Open" becomes "x.OpenCommand".
		if( clazz.indexOf(".") == -1 ) {
			className = commandPackage + "." + clazz + "Command";
		}
		else {
			className = clazz + "Command";
		}

		Object obj = null;
		try {
			Class cl = Class.forName( className );

			if( cl == null ) return null;

			obj = cl.newInstance();
		}
		catch( Exception e ) {
			obj = null;
		}

		if( obj == null ) return null;
		if( obj instanceof BaseCommand ) {
			return (BaseCommand) obj;
		}
		return null;
	}
}
