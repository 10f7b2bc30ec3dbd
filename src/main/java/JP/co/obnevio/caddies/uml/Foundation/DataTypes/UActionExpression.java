/*
 * Both constructors pass straight to UExpression; the distinct class matters because
 * UExpression.equals requires the same class.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * The script of an action.
 */
public class UActionExpression extends UExpression {
	private static final long serialVersionUID = 1L;

	public UActionExpression(String body) {
		super(body);
	}

	public UActionExpression(String language, String body) {
		super(language, body);
	}
}
