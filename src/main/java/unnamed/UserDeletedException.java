/*
 * A checked exception that carries only a message, handed to Exception.
 */
package unnamed;

/**
 * 操作した利用者がサーバで既に消されていたことを表す例外です。
 */
public class UserDeletedException extends Exception {

    private static final long serialVersionUID = 1L;

    public UserDeletedException(String message) {
        super(message);
    }
}
