/*
 * Unchecked exception for a version that the server does not have, carrying only a message.
 */
package unnamed;

/**
 * サーバに指定した版が無いことを表す例外です。
 */
public class NoVersionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NoVersionException(String message) {
        super(message);
    }
}
