/*
 * Unchecked exception for a user who is not in the server's project, carrying only a message.
 */
package unnamed;

/**
 * サーバのプロジェクトに指定した利用者がいないことを表す例外です。
 */
public class NoSuchMemberException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NoSuchMemberException(String message) {
        super(message);
    }
}
