/*
 * Both constructors pass straight to UExpression; equal text in another expression class never
 * compares equal, since equals checks the class.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * The target of an action.
 */
public class UObjectSetExpression extends UExpression {
	private static final long serialVersionUID = 1L;

	public UObjectSetExpression(String body) {
		super(body);
	}

	public UObjectSetExpression(String language, String body) {
		super(language, body);
	}
}
