/*
 * Unchecked exception for a package that the server does not have, carrying only a message.
 */
package unnamed;

/**
 * サーバに指定したパッケージが無いことを表す例外です。
 */
public class NoPackageException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NoPackageException(String message) {
        super(message);
    }
}
