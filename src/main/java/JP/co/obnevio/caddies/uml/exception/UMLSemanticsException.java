package JP.co.obnevio.caddies.uml.exception;

/**
 * Thrown when a change would break a rule of the UML model.
 */
public class UMLSemanticsException extends RuntimeException {
	private static final long serialVersionUID = -3120489207545120291L;

	/**
	 * Unchecked, so callers are not forced to catch or declare it.
	 */
	public UMLSemanticsException() {
		super();
	}

	public UMLSemanticsException(String message) {
		super(message);
	}
}
