/*
 * Both constructors pass straight to UExpression; equal text in another expression class never
 * compares equal, since equals checks the class.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * The recurrence of an action.
 */
public class UIterationExpression extends UExpression {
	private static final long serialVersionUID = 1L;

	public UIterationExpression(String body) {
		super(body);
	}

	public UIterationExpression(String language, String body) {
		super(language, body);
	}
}
