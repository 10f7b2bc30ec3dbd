package JP.co.obnevio.caddies.uml.exception;

/**
 * Thrown when a model element is not of the type that an operation needs.
 */
public class IllegalModelTypeException extends RuntimeException {
	/**
	 * Kept fixed so that serialized instances still read back after the class changes.
	 */
	private static final long serialVersionUID = 6411402871183437470L;

	public IllegalModelTypeException() {
		super();
	}

	public IllegalModelTypeException(String message) {
		super(message);
	}
}
