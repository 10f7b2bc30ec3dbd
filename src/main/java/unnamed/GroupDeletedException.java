/*
 * A checked exception that carries only its message, so callers must catch or declare it.
 */
package unnamed;

/**
 * 操作したグループがサーバで既に消されていたことを表す例外です。
 */
public class GroupDeletedException extends Exception {

    private static final long serialVersionUID = 1L;

    public GroupDeletedException(String message) {
        super(message);
    }
}
