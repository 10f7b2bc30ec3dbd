/*
 * Carries only a message to its caller; it adds no fields or state of its own.
 */
package unnamed;

/**
 * サーバに同じ名前のプロジェクトが既にあることを表す例外です。
 */
public class DuplicateProjectException extends Exception {

    private static final long serialVersionUID = 1L;

    public DuplicateProjectException(String message) {
        super(message);
    }
}
