package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UActionExpression;

/**
 * Writes action expressions as {@link ExpressionWriter} does (element "ActionExpression").
 */
public class ActionExpressionWriter {

    public static void write(UActionExpression expression) {
        // Action expressions have no handling of their own, so any change to ExpressionWriter
        // changes them too.
        ExpressionWriter.write(expression);
    }
}
