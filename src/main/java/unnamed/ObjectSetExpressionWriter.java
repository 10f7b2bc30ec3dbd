package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UObjectSetExpression;

/**
 * Writes object set expressions as {@link ExpressionWriter} does (element "ObjectSetExpression").
 */
public class ObjectSetExpressionWriter {

    public static void write(UObjectSetExpression expression) {
        // Nothing beyond the general expression is written for this kind.
        ExpressionWriter.write(expression);
    }
}
