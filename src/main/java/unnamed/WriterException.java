/*
 * Checked exception for failures while writing, with or without a message.
 */
package unnamed;

/**
 * 書き出し処理の例外クラス。
 *
 */
public class WriterException extends Exception {

    /**
     * コンストラクタです。
     */
    public WriterException() {
        super();
    }

    /**
     * こんすとらくた
     *
     * @param message
     *            エラーメッセージ
     */
    public WriterException(String message) {
        super(message);
    }
}
