package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UIterationExpression;

/**
 * Writes iteration expressions as {@link ExpressionWriter} does (element "IterationExpression").
 */
public class IterationExpressionWriter {

    public static void write(UIterationExpression expression) {
        // Passes the expression on unchanged; ExpressionWriter does all the writing.
        ExpressionWriter.write(expression);
    }
}
