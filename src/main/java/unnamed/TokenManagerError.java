/*
 * An unchecked Error carrying only a message, so no throws clause is needed.
 */
package unnamed;

/**
 * プロジェクトの定義ファイルを字句に分けられなかったことを表す例外です。
 */
public class TokenManagerError extends Error {

    private static final long serialVersionUID = 1L;

    public TokenManagerError(String message) {
        super(message);
    }
}
