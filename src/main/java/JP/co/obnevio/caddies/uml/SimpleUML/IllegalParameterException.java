/*
 * Checked exception with an optional message; callers must catch or declare it because it extends
 * Exception.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * パラメータからモデルを作れないときに投げられます。
 */
public class IllegalParameterException extends Exception {
    private static final long serialVersionUID = 1L;

    public IllegalParameterException() {
        super();
    }

    public IllegalParameterException(final String message) {
        super(message);
    }
}
