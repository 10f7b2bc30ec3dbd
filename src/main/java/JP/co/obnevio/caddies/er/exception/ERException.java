package JP.co.obnevio.caddies.er.exception;

/**
 * Thrown when a change would break a rule of the ER model.
 */
public class ERException extends RuntimeException {
	private static final long serialVersionUID = -2718281828459045235L;

	/**
	 * It is unchecked, so model operations can throw it without declaring it.
	 */
	public ERException() {
		super();
	}

	public ERException(String message) {
		super(message);
	}
}
