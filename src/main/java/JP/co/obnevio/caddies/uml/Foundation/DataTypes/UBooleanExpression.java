package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * The body of a constraint or a guard.
 */
public class UBooleanExpression extends UExpression {
	private static final long serialVersionUID = 1L;

	/**
	 * The language stays empty; only the body is given.
	 */
	public UBooleanExpression(String body) {
		super(body);
	}

	public UBooleanExpression(String language, String body) {
		super(language, body);
	}
}
