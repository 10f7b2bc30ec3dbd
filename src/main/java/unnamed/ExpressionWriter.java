package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UActionExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UBooleanExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UIterationExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UObjectSetExpression;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes an expression as an element named after its kind, with its language and body as
 * attributes; {@link #registerRules} reads such elements back into expressions of that kind.
 */
public class ExpressionWriter {
    /**
     * Each kind needs a public constructor taking the language and body strings, since the reading
     * rule calls it by reflection.
     */
    private static final Class[] KINDS = {UExpression.class, UActionExpression.class,
        UBooleanExpression.class, UIterationExpression.class, UObjectSetExpression.class};

    /** Writes the expression; an expression without body text writes nothing. */
    public static void write(UExpression expression) {
        // The body holder and its text are both checked; either being null writes no element at
        // all.
        if (expression == null || expression.getBody() == null || expression.getBody().getBody() == null) {
            return;
        }
        AttributesImpl atts = new AttributesImpl();
        // The language is optional: when absent the attribute is left out and reads back as null.
        if (expression.getLanguage() != null) {
            XmiWriter.addAttribute(atts, "language", expression.getLanguage());
        }
        XmiWriter.addAttribute(atts, "body", expression.getBody().getBody());
        XmiWriter.writeEmptyElement(XmiWriter.UML, elementName(expression.getClass()), atts);
    }

    /** "Expression", "ActionExpression", ... */
    static String elementName(Class kind) {
        // Drops the first letter of the simple class name: UBooleanExpression gives
        // "BooleanExpression".
        return kind.getSimpleName().substring(1);
    }

    /** Registers the rules that create the expressions of every kind from their elements. */
    public static void registerRules() {
        // The loop variable is final so that each anonymous factory keeps its own kind.
        for (final Class kind : KINDS) {
            XmlDigester.getDigester().addFactoryCreate("!*/" + elementName(kind), new AbstractObjectCreationFactory() {
                @Override
                public Object createObject(Attributes attributes) throws Exception {
                    // A missing attribute gives null, which is passed to the constructor as it is.
                    return kind.getConstructor(String.class, String.class)
                            .newInstance(attributes.getValue("language"), attributes.getValue("body"));
                }
            });
        }
    }
}
