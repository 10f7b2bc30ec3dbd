/*
 * Checked exception raised when a merge fails; its message is either given directly or looked up
 * by key from the "uml" messages with a suffix appended.
 */
package JP.co.obnevio.caddies.uml.exception;

import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

/**
 * マージ時に処理失敗した時に投げる例外です。
 */
public class IllegalMergeException extends Exception {
	private static final long serialVersionUID = 2560282683346740418L;

	/**
	 * コンストラクター。
	 */
	public IllegalMergeException() {
	}

	/**
	 * コンストラクター。
	 */
	public IllegalMergeException(String message) {
		super(message);
	}
	/**
	 * コンストラクター。
	 */
	public IllegalMergeException(String key, String suffix) {
		super(MessageDialogs.getMessage("uml", key) + suffix);
	}
}
