/*
 * Unchecked exception raised when the session with the server is no longer valid.
 */
package unnamed;

/**
 * サーバとのセッションが切れた（無効になった）ことを表す例外です。
 */
public class SessionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SessionException(String message) {
        super(message);
    }
}
